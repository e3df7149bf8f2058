/*
 * Wizard page for choosing code-assist tools. It offers the two tool ids passed to the base page
 * and shows a description label above an image for the chosen tool. The base class calls
 * refreshSupportedTools and handleSelection. These overrides then call selectSmartConfiguration or
 * selectCodeGenerator, which swap the image, set the label's width hint and re-pack the page and
 * the shell. createDescriptionArea must run first: the select helpers do nothing to the labels
 * while they are null, and the later pack calls use the page's control.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.gcc.rx.internal.ui.RxGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractGenericCodeAssistPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RXCodeAssistToolPage<T extends IManagedBuildProjectGenerationModel> extends AbstractGenericCodeAssistPage<T> {

	private Label imageLabel;
	private Label lblDescription;
	private static final @NonNull String IMAGE_PATH_SMC = "codeassist/smc.png"; //$NON-NLS-1$
	/**
	 * Created in createDescriptionArea and released in dispose. It stays null until the
	 * description area is built.
	 */
	private @Nullable Image fSmcImage;
	private static final @NonNull String IMAGE_PATH_CG = "codeassist/cg.png"; //$NON-NLS-1$
	private @Nullable Image fCgImage;


	/**
	 * The base page gets an empty title, no image and the two selectable tool ids. The second of
	 * these ids is the one that switches to the code generator image.
	 */
	public RXCodeAssistToolPage(String pageName, @NonNull String projectTypeId, @Nullable ICodeAssistToolAttributeProvider<T> attributeProvider) {
		super(pageName, "", null, projectTypeId, attributeProvider, //$NON-NLS-1$
				new String[] { "com.velrator.smc", //$NON-NLS-1$
						"com.velrator.cg.tool" }); //$NON-NLS-1$

		setDescription(Messages.RXCgOnlyCodeAssistPagePageDescription);
	}

	@Override
	public void dispose() {
		super.dispose();

		// The images made with createImage belong to this page, so it must release them. The null
		// checks cover a page whose description area was never built.
		Image img = fSmcImage;
		if (img != null) {
			img.dispose();
		}

		img = fCgImage;
		if (img != null) {
			img.dispose();
		}
	}

	/**
	 * Builds the description label and the image label. Both images are loaded up front, and the
	 * code generator image is shown first. The label's width hint is set to the image's width so
	 * the wrapped text lines up with the picture.
	 */
	protected void createDescriptionArea(@Nullable Composite parent) {
		lblDescription = new Label(parent, SWT.WRAP | SWT.BORDER);
		lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblDescription.setText(Messages.RXCgOnlyCodeAssistPageCGDescription);

		imageLabel = new Label(parent, SWT.NONE);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		fCgImage = RxGccMBUIPluginUtils.getImageDescriptor(IMAGE_PATH_CG).createImage();
		fSmcImage = RxGccMBUIPluginUtils.getImageDescriptor(IMAGE_PATH_SMC).createImage();

		imageLabel.setImage(fCgImage);
		((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(-1, -1).x;
	}

	@Override
	protected void refreshSupportedTools(@Nullable ICodeAssistToolExtension exclude) {
		super.refreshSupportedTools(exclude);
		for (ICodeAssistToolExtension selectedTool : getSelectedTools()) {
			if (selectedTool.getId().equals("com.velrator.smc")) { //$NON-NLS-1$
				selectSmartConfiguration(true);
			} else {
				selectCodeGenerator(true);
			}
		}
	}

	@Override
	protected void handleSelection(ICodeAssistToolExtension toolExtn, AbstractCodeAssistPage.CodeAssistToolCheckbox checkbox) {
		super.handleSelection(toolExtn, checkbox);

		if (toolExtn != null) {
			switch (toolExtn.getId()) {
			case "com.velrator.smc": //$NON-NLS-1$
				selectSmartConfiguration(checkbox.isChecked());
				break;

			case "com.velrator.cg.tool": //$NON-NLS-1$
				selectCodeGenerator(checkbox.isChecked());
				break;
			}
		}
	}

	/**
	 * When checked, it shows the SMC image and resizes the description to that image's width. When
	 * unchecked, it falls back to the code generator image. Both the page and the whole shell are
	 * then packed so the dialog fits the new content.
	 */
	private void selectSmartConfiguration(boolean isChecked) {
		if (isChecked) {
			if ((imageLabel != null) && (fSmcImage != null)) {
				imageLabel.setImage(fSmcImage);
				imageLabel.setVisible(true);
				((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(-1, -1).x;
			}
		} else {
			disabledDescription();
		}

		getControl().pack();
		getContainer().getShell().pack();
	}

	/**
	 * When checked, it shows the code generator image and fixes the description width hint at 700
	 * pixels instead of using the image width. When unchecked, it falls back to the SMC image.
	 */
	private void selectCodeGenerator(boolean isChecked) {
		if (isChecked) {
			if ((lblDescription != null) && (imageLabel != null) && (fCgImage != null)) {
				imageLabel.setImage(fCgImage);
				imageLabel.setVisible(true);

				((GridData) lblDescription.getLayoutData()).widthHint = 700;
			}
		} else {
			disableCGDescription();
		}

		getControl().pack();
		getContainer().getShell().pack();
	}

	/**
	 * Called when the SMC checkbox is cleared. It puts the code generator image back, and only the
	 * page is packed here.
	 */
	private void disabledDescription() {
		if ((lblDescription != null) && (imageLabel != null)) {
			imageLabel.setImage(fCgImage);
			imageLabel.setVisible(true);
		}
		getControl().pack();
	}

	/**
	 * Called when the code generator checkbox is cleared. It puts the SMC image back.
	 */
	private void disableCGDescription() {
		if ((lblDescription != null) && (imageLabel != null)) {
			imageLabel.setImage(fSmcImage);
			imageLabel.setVisible(true);
		}
		getControl().pack();
	}
}
