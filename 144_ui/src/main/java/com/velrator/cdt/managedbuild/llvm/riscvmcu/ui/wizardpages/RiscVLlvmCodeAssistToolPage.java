/*
 * Wizard page that offers one code assist tool, the one with id com.velrator.smc, and shows a
 * description label with an image. createDescriptionArea builds the label and image and sets the
 * text width to the image width. handleSelection lets the base page record a checkbox change, then
 * shows the image again and re-packs the page and shell when that tool is checked. The page
 * creates its image and releases it in dispose.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal.RiscVLlvmUIPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractGenericCodeAssistPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page that allows selection of Code Assist tool
 */
public class RiscVLlvmCodeAssistToolPage<T extends IManagedBuildProjectGenerationModel> extends AbstractGenericCodeAssistPage<T> {
	/**
	 * Path resolved through the plugin's image descriptor lookup in createDescriptionArea.
	 */
	private static final @NonNull String IMAGE_PATH_SMC = "codeassist/smc.png"; //$NON-NLS-1$

	/**
	 * Null until createDescriptionArea runs, which is why both dispose and
	 * selectSmartConfiguration check it.
	 */
	private @Nullable Image fSmcImage;
	private Label imageLabel;
	private Label lblDescription;


	public RiscVLlvmCodeAssistToolPage(String pageName, @NonNull String projectTypeId,
			@Nullable ICodeAssistToolAttributeProvider<T> attributeProvider) {
		// Passes an empty title and no image, and limits the selectable tools to the single id
		// that handleSelection also checks.
		super(pageName, "", null, projectTypeId, attributeProvider, new String[] {"com.velrator.smc"});   //$NON-NLS-1$ //$NON-NLS-2$

		setDescription(Messages.RiscScOnlyCodeAssistPagePageDescription);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Copied to a local variable so the null check and dispose act on the same value of the
		// @Nullable field.
		Image img = fSmcImage;
		if (img != null) {
			img.dispose();
		}
	}

	@Override
	protected void createDescriptionArea(@Nullable Composite parent) {
		lblDescription =  new Label(parent, SWT.BORDER | SWT.WRAP);
		lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblDescription.setText(Messages.RiscCgOnlyCodeAssistPageCgDescription);

		imageLabel = new Label(parent, SWT.NONE);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		// createImage allocates an SWT resource that this page must release, and dispose() does
		// that.
		fSmcImage = RiscVLlvmUIPluginUtils.getImageDescriptor(IMAGE_PATH_SMC).createImage();
		imageLabel.setImage(fSmcImage);

		((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(-1, -1).x;
	}

	@Override
	protected void handleSelection(ICodeAssistToolExtension toolExtn, AbstractCodeAssistPage.CodeAssistToolCheckbox checkbox) {
		super.handleSelection(toolExtn, checkbox);

		if (toolExtn != null) {
			if ("com.velrator.smc".equals(toolExtn.getId())) { //$NON-NLS-1$
				// Only this tool id triggers the image handling, so other tools get just the base
				// handling.
				selectSmartConfiguration(checkbox.isChecked());
			}
		}
	}

	private void selectSmartConfiguration(boolean isChecked) {
		// Skips the image work if a selection arrives before createDescriptionArea has built the
		// label and image.
		if (isChecked && imageLabel != null && fSmcImage != null) {
			imageLabel.setImage(fSmcImage);
			imageLabel.setVisible(true);

			((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(-1, -1).x;
		}
		// Packing runs whether or not the box is checked, so the page and the wizard shell resize
		// to their current content.
		getControl().pack();
		getContainer().getShell().pack();
	}
}
