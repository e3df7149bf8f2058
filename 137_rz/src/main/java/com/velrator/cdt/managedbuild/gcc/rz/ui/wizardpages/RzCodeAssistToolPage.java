/*
 * Code assist page offering two tools as checkboxes, with a description label and an illustrative
 * image below them. createDescriptionArea builds both labels and loads two images, which the page
 * owns and releases in dispose. After the base class handles a checkbox change, handleSelection
 * switches on the tool id to swap the image and the width hint, then repacks so the layout follows
 * the new picture.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.gcc.rz.internal.ui.RzGccMBUIPluginUtils;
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
 *
 * Wizard page for selecting Codegenerator tool
 */
public class RzCodeAssistToolPage<T extends IManagedBuildProjectGenerationModel> extends AbstractGenericCodeAssistPage<T> {
    private static final @NonNull String IMAGE_PATH_CG = "codeassist/cg.png";
    private static final @NonNull String IMAGE_PATH_SMC = "codeassist/smc.png";
    /**
     * Both images are created in createDescriptionArea and stay null if it never ran, which is why
     * dispose checks each one before releasing it.
     */
    private @Nullable Image fSmcImage;
    private @Nullable Image fCgImage;
    private Label imageLabel;
    private Label lblDescription;

    /**
     * C'tor
     *
     * @param pageName
     * @param projectTypeId
     * @param attributeProvider
     */
    public RzCodeAssistToolPage(String pageName,
            @NonNull String projectTypeId, 
            @Nullable ICodeAssistToolAttributeProvider<T> attributeProvider) {
        // The array gives the tool ids this page offers. handleSelection switches on the same
        // strings, so both places must change together.
        super(pageName, "", null, projectTypeId, attributeProvider, //$NON-NLS-1$
                new String[] { "com.velrator.smc", "com.velrator.cg.tool" });
        setDescription(Messages.RzCgOnlyCodeAssistPagePageDescription);
    }

    @Override
    public void dispose() {
        super.dispose();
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
     * Builds the wrapping description label and the image label. The description's width hint is
     * set to the image's preferred width, so the text wraps at the picture's width instead of
     * stretching the dialog.
     */
    public void createDescriptionArea(@Nullable Composite parent) {
        lblDescription = new Label(parent, SWT.WRAP | SWT.BORDER);
        lblDescription.setLayoutData(new GridData(SWT.FILL,
                SWT.CENTER, true, false,
                1, 1));
        lblDescription.setText(Messages.RzCgOnlyCodeAssistPageCGDescription);

        imageLabel = new Label(parent, SWT.NONE);
        imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false,
                1, 1));

        fCgImage  = RzGccMBUIPluginUtils.getImageDescriptor(IMAGE_PATH_CG).createImage();
        fSmcImage  = RzGccMBUIPluginUtils.getImageDescriptor(IMAGE_PATH_SMC).createImage();
        imageLabel.setImage(fCgImage);
        ((GridData) lblDescription.getLayoutData()).widthHint = imageLabel
                .computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
    }

    @Override
    protected void handleSelection(ICodeAssistToolExtension toolExtn,
            AbstractCodeAssistPage.CodeAssistToolCheckbox checkbox) {
        super.handleSelection(toolExtn, checkbox);

        // A null extension gets only the base handling. Ids other than the two known ones fall
        // through to default and change nothing here.
        if (toolExtn != null) {
            switch (toolExtn.getId()) {
                case "com.velrator.cg.tool":
                    selectCodeGenerator(checkbox.isChecked());
                    break;
                case "com.velrator.smc":
                    selectSmartConfiguration(checkbox.isChecked());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checking shows the SMC image and matches the text width to it, while unchecking goes through
     * disabledDescription. Both paths then pack the page and the wizard shell to fit.
     */
    private void selectSmartConfiguration(boolean isChecked) {
        if (isChecked) {
            if (imageLabel != null && fSmcImage != null) {
                imageLabel.setImage(fSmcImage);
                imageLabel.setVisible(true);
                ((GridData) lblDescription.getLayoutData()).widthHint = imageLabel
                        .computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            }
        } else {
            disabledDescription();
        }
        getControl().pack();
        getContainer().getShell().pack();
    }

    /**
     * Unlike the SMC case, the width hint is a fixed 700 pixels rather than the image width.
     * Unchecking changes neither the image nor the hint and only repacks.
     */
    private void selectCodeGenerator(boolean isChecked) {
        if (isChecked) {
            if (lblDescription != null && imageLabel != null
                    && fCgImage != null) {
                imageLabel.setImage(fCgImage);
                imageLabel.setVisible(true);
                ((GridData) lblDescription.getLayoutData()).widthHint = 700;
            }
        }
        getControl().pack();
        getContainer().getShell().pack();
    }

    /**
     * Resets the label to the code generator image and packs the page control only.
     * selectSmartConfiguration packs the shell afterwards.
     */
    private void disabledDescription() {
        if (lblDescription != null && imageLabel != null) {
            imageLabel.setImage(fCgImage);
            imageLabel.setVisible(true);
        }
        getControl().pack();
    }

}
