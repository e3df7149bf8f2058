/*
 * Adds a scrollable area below the code-assist tool checkboxes of the new-project wizard, holding
 * a wrapped description label and an image that appear only while the SMC tool is selected.
 * createDescriptionArea builds the widgets and loads the image once. handleSelection and
 * refreshSupportedTools pass selection changes to selectSmartConfiguration or disabledDescription,
 * which show or hide the two labels and then call resizeScroller so the scroll area's minimum size
 * matches what is shown. The image belongs to this page and is released in dispose, after the base
 * class has disposed its own resources.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractGenericCodeAssistPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * This is a wizard page to allow selecting code assist tools used for a new executable project based on CC-RH toolchain.
 *
 */
public class VelratorCCRHCodeAssistPage<T extends IManagedBuildProjectGenerationModel>
		extends AbstractGenericCodeAssistPage<T> {

	/* Smart Configurator layout */
	private static final int SIZE_LAYOUT = 900;

	/* default image */
	private static final @NonNull String IMAGE_PATH_SMC = "icons/smc.png"; //$NON-NLS-1$
	/**
	 * Loaded from the bundle in createDescriptionArea, or null when the icon resource is not
	 * found; selectSmartConfiguration shows nothing while it is null.
	 */
	private @Nullable Image fSmcImage;

	private Label lblDescription;
	private Label imageLabel;
	private ScrolledComposite scrolledComposite;
	private Composite contentComposite;

	public VelratorCCRHCodeAssistPage(String pageName, @NonNull String projectTypeId,
			ICodeAssistToolAttributeProvider<T> attributeProvider) {
		// No title text and no page image are passed, and the SMC tool id is given as the only
		// entry of the tool id array.
		super(pageName, "", null, projectTypeId, attributeProvider, //$NON-NLS-1$
				new String[] { "com.velrator.smc" }); //$NON-NLS-1$
		setDescription(Messages.CodeAssistPage_Page_Description);
	}

	@Override
	public void dispose() {
		super.dispose();
		// This guard covers a page whose description area was never created or whose icon was not
		// found.
		if (fSmcImage != null) {
			fSmcImage.dispose();
		}
	}

	@Override
	protected void createDescriptionArea(@Nullable Composite parent) {
		if (parent == null) {
			return;
		}

		// Only vertical scrolling is allowed; expanding in both directions lets the content fill
		// the viewport until setMinSize forces a scroll bar.
		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		contentComposite = new Composite(scrolledComposite, SWT.NONE);
		contentComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		contentComposite.setLayout(new GridLayout(1, false));

		lblDescription = new Label(contentComposite, SWT.WRAP | SWT.BORDER);
		lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblDescription.setText(""); //$NON-NLS-1$

		imageLabel = new Label(contentComposite, SWT.NONE);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));

		// The description width is tied to the image width so the text wraps at the picture's
		// edge; with no image the label keeps its default width.
		ImageDescriptor smcImageDescriptor = getImageDescriptor(IMAGE_PATH_SMC);
		if (smcImageDescriptor != null) {
			fSmcImage = smcImageDescriptor.createImage();
			imageLabel.setImage(fSmcImage);
			// Update description width as image width
			GridData data = (GridData) lblDescription.getLayoutData();
			data.widthHint = imageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		}

		scrolledComposite.setContent(contentComposite);
		// Each resize of the viewport recomputes the minimum size, because the height of wrapped
		// text depends on the current width.
		scrolledComposite.addListener(SWT.Resize, event -> resizeScroller());

		// Packing fits the wizard shell to the new content, and the shell is then recentred
		// because packing can change its size.
		Shell shell = getContainer().getShell();
		shell.pack();
		moveToCenter(shell);
	}

	@Override
	protected void handleSelection(ICodeAssistToolExtension toolExtn,
			AbstractCodeAssistPage.CodeAssistToolCheckbox checkbox) {
		super.handleSelection(toolExtn, checkbox);
		// Ids are compared ignoring case; other tools get only the base class handling.
		if (toolExtn != null && "com.velrator.smc" //$NON-NLS-1$
				.equalsIgnoreCase(toolExtn.getId())) {
			selectSmartConfiguration(checkbox.isChecked());
		}
	}

	/**
	 * Update SmartConfigurator description and its image when selecting or unselecting SMC tool
	 * 
	 * @param isChecked
	 */
	private void selectSmartConfiguration(boolean isChecked) {
		if (isChecked) {
			// Nothing is shown until both widgets exist and the image was loaded; the page control
			// is still laid out again below.
			if (imageLabel != null && fSmcImage != null) {
				lblDescription.setText(Messages.SmcCodeAssistPage_Description);
				lblDescription.setVisible(true);

				imageLabel.setImage(fSmcImage);
				imageLabel.setVisible(true);

				GridData data = (GridData) lblDescription.getLayoutData();
				// The text width now becomes the fixed SIZE_LAYOUT of 900 pixels instead of the
				// image width set at creation.
				data.widthHint = SIZE_LAYOUT;

				// request layout for updating layout
				Composite parent = lblDescription.getParent();
				parent.requestLayout();

				resizeScroller();
			}
		} else {
			disabledDescription();
		}

		// The whole page is laid out again as well, so the checkbox area and the description area
		// share the new space.
		Control control = getControl();
		control.requestLayout();
	}

	@Override
	protected void refreshSupportedTools(@Nullable ICodeAssistToolExtension excldeTool) {
		super.refreshSupportedTools(excldeTool);
		// The description is shown as soon as any selected tool has the SMC id; if tools are
		// selected but none matches, the area is left as it is.
		ICodeAssistToolExtension[] selectedTools = getSelectedTools();
		if (selectedTools.length != 0) {
			for (ICodeAssistToolExtension selectedTool : selectedTools) {
				if ("com.velrator.smc".equalsIgnoreCase(selectedTool.getId())) { //$NON-NLS-1$
					selectSmartConfiguration(true);
					return;
				}
			}
		} else {
			disabledDescription();
			Control control = getControl();
			control.requestLayout();
		}
	}

	private ImageDescriptor getImageDescriptor(String imageFilePath) {
		if (imageFilePath == null) {
			throw new IllegalArgumentException();
		}
		// A missing resource yields null rather than an exception, and createDescriptionArea then
		// skips the image.
		return ResourceLocator.imageDescriptorFromBundle(VelratorCCRHCodeAssistPage.class, imageFilePath).orElse(null);
	}

	/**
	 * Disable welcome message from Smart Configurator when deselecting SMC tool
	 */
	private void disabledDescription() {
		if (lblDescription != null && imageLabel != null) {
			// The image is detached but not disposed, so the same fSmcImage can be shown again on
			// the next selection.
			imageLabel.setImage(null);
			imageLabel.setVisible(false);

			lblDescription.setVisible(false);
			Composite parent = lblDescription.getParent();
			parent.requestLayout();

			resizeScroller();
		}
	}

	/**
	 * Move a shell to center of primary monitor or active monitor
	 * 
	 * @param shell
	 */
	private void moveToCenter(Shell shell) {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		Display display = shell.getDisplay();
		// When a shell is active, its monitor is used instead of the primary monitor.
		Shell activeShell = display.getActiveShell();
		Monitor monitor = display.getPrimaryMonitor();

		if (activeShell != null) {
			monitor = activeShell.getMonitor();
		}

		Rectangle bounds = monitor.getBounds();
		Rectangle rect = shell.getBounds();
		// Example: a 1920-wide monitor at x 0 and a 900-wide shell give x = 0 + (1920 - 900) / 2 =
		// 510.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);
	}

	/**
	 * Update scroller of welcome message from Smart Configurator when image is displayed or disabled to
	 * enable scroller bar as needed.
	 */
	private void resizeScroller() {
		// While both labels are visible, the content is measured at the viewport's current width,
		// so wrapped text gets its real height and a scroll bar appears only when that height
		// exceeds the viewport; once they are hidden, a zero minimum size removes the scroll bar.
		if (lblDescription.getVisible() && imageLabel.getVisible()) {
			int width = scrolledComposite.getClientArea().width;
			scrolledComposite.setMinSize(contentComposite.computeSize(width, SWT.DEFAULT));
		} else {
			scrolledComposite.setMinSize(0, 0);
		}
	}
}
