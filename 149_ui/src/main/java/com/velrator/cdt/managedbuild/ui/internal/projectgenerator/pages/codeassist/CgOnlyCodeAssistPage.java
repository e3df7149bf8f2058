/*
 * Offers a wizard page with a single checkbox that picks the CG code assist tool, plus a wrapping
 * description label and an image. createControl builds the widgets and keeps the checkbox.
 * refreshSupportedTools asserts that the checkbox exists, so it must run after createControl. It
 * looks up the tool by id, enables or disables the checkbox from the tool's support status, and
 * caches the tool. getSelectedTools then reads the cached tool and the checkbox state, and dispose
 * releases the image this page created.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A simple page that supports selection of the CG code generator only.
 */
@SuppressWarnings("restriction")
public class CgOnlyCodeAssistPage<T extends IManagedBuildProjectGenerationModel>
		extends AbstractCodeAssistPage<T> {
	/**
	 * Id passed to getTool in refreshSupportedTools to find the CG tool among those the base page
	 * knows.
	 */
	private static final @NonNull String TOOL_CG = "com.velrator.cg.tool"; //$NON-NLS-1$
	/**
	 * Resolved through RCMbUiPluginUtils into the image shown beneath the description.
	 */
	private static final @NonNull String IMAGE_PATH_CG = "codeassist/cg.png";  //$NON-NLS-1$

	/**
	 * Created in createControl and owned by this page, so it is disposed in dispose; an SWT image
	 * is not freed by the label showing it.
	 */
	private @Nullable Image fImage;
	/**
	 * Tool found by the last refreshSupportedTools call, or null if none was found or refresh has
	 * not run; getSelectedTools returns nothing while it is null.
	 */
	private @Nullable ICodeAssistToolExtension fCodeGenTool;
	private @Nullable CodeAssistToolCheckbox fCgCheckbox;

	public CgOnlyCodeAssistPage(String pageName, @NonNull String projectTypeId,
			@Nullable ICodeAssistToolAttributeProvider<T> attributeProvider) {
		// The title is empty and no image descriptor is given; the description is set from the
		// message bundle just after.
		super(pageName, "", null, projectTypeId, attributeProvider); //$NON-NLS-1$
		setDescription(Messages.CgOnlyCodeAssistPage_Page_Description);
	}

	@Override
	public void dispose() {
		super.dispose();

		// Copied to a local so the null check holds for the nullable field.
		Image img = fImage;
		if (img != null) {
			img.dispose();
		}
	}

	@Override
	public void createControl(@Nullable Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		this.setControl(container);
		container.setLayout(new GridLayout(1, false));

		CodeAssistToolCheckbox cgCheckbox = new CodeAssistToolCheckbox(container, SWT.NONE);

		cgCheckbox.setText(Messages.CgOnlyCodeAssistPage_CgCheckbox_Label);
		fCgCheckbox = cgCheckbox;

		// SWT.WRAP together with the width hint set after the image is loaded makes long text wrap
		// instead of widening the page.
		Label lblDescription = new Label(container, SWT.BORDER | SWT.WRAP);
		lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblDescription.setText(Messages.CgOnlyCodeAssistPage_CG_Description);

		Label imageLabel = new Label(container, SWT.NONE);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		fImage = RCMbUiPluginUtils.getImageDescriptor(IMAGE_PATH_CG).createImage();
		// The description's width hint is then taken from the image label's preferred width, so
		// the text wraps to match the image.
		imageLabel.setImage(fImage);
		((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(-1, -1).x; // TODO: Actually ensure this width is sufficient
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage#getSelectedTools()
	 */
	@Override
	protected @NonNull ICodeAssistToolExtension @NonNull[] getSelectedTools() {
		ICodeAssistToolExtension cgTool = fCodeGenTool;
		CodeAssistToolCheckbox toolChosen = fCgCheckbox;

		// A tool is returned only when the checkbox exists, it is ticked and a tool was cached;
		// e.g. a ticked box with no CG tool found yields an empty array.
		if ((toolChosen != null) && (toolChosen.isChecked()) && (cgTool != null)) {
			return new ICodeAssistToolExtension[] { cgTool };

		}

		return new ICodeAssistToolExtension[0];
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage#refreshSupportedTools()
	 */
	@Override
	protected void refreshSupportedTools() {
		ICodeAssistToolExtension cgTool = super.getTool(TOOL_CG);

		CodeAssistToolCheckbox cgCheckbox = fCgCheckbox;
		// Fails if called before createControl has made the checkbox.
		Assert.isNotNull(cgCheckbox);

		// With no tool the checkbox is unticked, greyed out and shows the missing-tool message.
		if (cgTool == null) {
			cgCheckbox.setMessage(Messages.CgOnlyCodeAssistPage_Error_NoCgTool);
			cgCheckbox.setChecked(false);
			cgCheckbox.setEnabled(false);
		} else {
			IStatus cgToolStatus = isToolSupported(cgTool);

			// An ERROR status clears and disables the box; any other severity leaves it enabled,
			// and a non-OK status still shows its message.
			if (cgToolStatus.getSeverity() == IStatus.ERROR) {
				cgCheckbox.setChecked(false);
				cgCheckbox.setEnabled(false);
			} else {
				cgCheckbox.setEnabled(true);
			}
			if (!cgToolStatus.isOK()) {
				cgCheckbox.setMessage(cgToolStatus.getMessage());
			} else {
				// An OK status clears any earlier message.
				cgCheckbox.setMessage(null);
			}

		}

		// Cached even when null, so getSelectedTools reflects the latest lookup.
		fCodeGenTool = cgTool;
	}

}
