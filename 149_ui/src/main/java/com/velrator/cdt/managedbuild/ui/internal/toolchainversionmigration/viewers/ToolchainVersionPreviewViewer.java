/*
 * Shows a toolchain version change as a read-only side-by-side text comparison inside a
 * refactoring preview. createControl builds the pane and a text merge viewer with both sides
 * read-only, and must run before getControl or setInput, since both use the previewer it creates.
 * setInput wraps the change's current and new toolchain instances as text elements and passes them
 * to the viewer as a two-sided diff node; any other kind of change empties the viewer.
 */
package com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration.viewers;

import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.ToolchainVersionChange;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareViewerPane;
import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.ui.refactoring.ChangePreviewViewerInput;
import org.eclipse.ltk.ui.refactoring.IChangePreviewViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This IChangePreviewViewer shows the name and version of the current and of the new toolchain
 * of a {@link ToolchainVersionChange} side by side in a read-only compare viewer.
 */
public class ToolchainVersionPreviewViewer implements IChangePreviewViewer {

	private static class ToolchainVersionInput implements ITypedElement, IEncodedStreamContentAccessor {
		/**
		 * Starts empty so a null toolchain instance shows as an empty side instead of failing.
		 */
		private String content = ""; //$NON-NLS-1$
		
		public ToolchainVersionInput(IToolchainInstance toolchainInstance) {
			if (toolchainInstance != null) {
				// The text is the name, one space, then the version string, so a toolchain named
				// "GCC" with version string "1.2" reads "GCC 1.2".
				content = toolchainInstance.getName() + " " + toolchainInstance.getVersion().getVersionString(); //$NON-NLS-1$
			}
		}
		
		@Override
		public Image getImage() {
			return null;
		}

		@Override
		public String getName() {
			return "no name"; //$NON-NLS-1$
		}

		@Override
		public String getType() {
			return "no type"; //$NON-NLS-1$
		}
		
		@Override
		public InputStream getContents() throws CoreException {
			// The bytes are encoded as UTF-8, which matches what getCharset reports; if the two
			// differ, the compare viewer decodes the text wrongly.
			return new ByteArrayInputStream(content.getBytes(Objects.requireNonNull(StandardCharsets.UTF_8)));
		}

		@Override
		public String getCharset() throws CoreException {
			return "UTF-8"; //$NON-NLS-1$
		}
		
	}

	/**
	 * A specialized TextMergeViewer that does not show the buttons 
	 */
	private static class ButtonlessCompareViewer extends TextMergeViewer {

		/**
		 * Constructor.
		 *
		 * @param parent        the parent control
		 * @param configuration the compare configuration
		 */
		public ButtonlessCompareViewer(final Composite parent, final CompareConfiguration configuration) {
			super(parent, SWT.BORDER, configuration);
		}

		/**
		 * With no toolbar manager, the merge viewer has nowhere to add its toolbar actions.
		 */
		@Override
		protected IToolBarManager getToolBarManager(final Composite parent) {
			// we don't have a toolbar
			return null;
		}

	}

	private static class ToolchainVersionComparePreviewer {

		private final CompareViewerPane compareViewerPane;

		private final ButtonlessCompareViewer previewViewer;

		/**
		 * Create a new {@link ToolchainVersionComparePreviewer} instance.
		 *
		 * @param parent parent {@link Composite}
		 */
		public ToolchainVersionComparePreviewer(final Composite parent) {
			// compare pane
			compareViewerPane = new CompareViewerPane(parent, SWT.FLAT);

			// create compare configuration
			final CompareConfiguration compareConfig = new CompareConfiguration();
			// left side (editable: false)
			compareConfig.setLeftLabel(DeviceMigrationMessages.PreviewViewer_Label_LeftSide);
			// Both sides are set to read-only because the preview only displays the change and
			// must not let the user edit either text.
			compareConfig.setLeftEditable(false);
			// right side (editable: false)
			compareConfig.setRightLabel(DeviceMigrationMessages.PreviewViewer_Label_RightSide);
			compareConfig.setRightEditable(false);

			previewViewer = new ButtonlessCompareViewer(compareViewerPane, compareConfig);
			// The viewer's control, not the pane, is what gets disposed with the viewer, so the
			// listener ties the configuration's lifetime to it.
			final Control c = previewViewer.getControl();
			// remember to free resources on dispose
			c.addDisposeListener(e -> compareConfig.dispose());
			// add viewer to our layout
			compareViewerPane.setContent(c);
		}

		public Control getControl() {
			return compareViewerPane;
		}

		public void setInput(final ITypedElement elemCurrent, final ITypedElement elemNew) {
			// DiffNode takes the left element first, so the new toolchain appears on the left side
			// and the current one on the right, under the labels set in the constructor.
			previewViewer.setInput(new DiffNode(elemNew, elemCurrent));
		}

		public void setInput(final Object input) {
			previewViewer.setInput(input);
		}

		public void setTitle(final String text) {
			compareViewerPane.setText(text);
		}

	}

	private ToolchainVersionComparePreviewer previewer;
	
	@Override
	public void createControl(Composite parent) {
		// A new previewer is built for each call, and the field keeps only the latest one.
		previewer = new ToolchainVersionComparePreviewer(parent);
	}
	
	@Override
	public Control getControl() {
		// The pane is returned rather than the inner viewer control, because the pane holds the
		// title set by setTitle.
		return previewer.getControl();
	}

	@Override
	public void setInput(ChangePreviewViewerInput input) {
		final Change change = input.getChange();
		if (change instanceof ToolchainVersionChange) {
			ToolchainVersionChange toolchainVersionChange = (ToolchainVersionChange) change;
			previewer.setInput(new ToolchainVersionInput(toolchainVersionChange.getCurrentToolchainInstance()), new ToolchainVersionInput(toolchainVersionChange.getNewToolchainInstance()));
			previewer.setTitle(toolchainVersionChange.getName());
		} else {
			// Any change that is not a toolchain version change clears both the diff and the
			// title, so text from an earlier selection does not stay on screen.
			previewer.setInput(null);
			previewer.setTitle(""); //$NON-NLS-1$
		}
	}
	
}
