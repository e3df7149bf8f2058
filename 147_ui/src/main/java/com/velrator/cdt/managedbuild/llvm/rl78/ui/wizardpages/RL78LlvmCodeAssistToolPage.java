/*
 * Wizard page that lets the user tick code assist tools and shows a description label with a
 * picture next to it. The constructor registers two tool ids, and handleSelection switches on
 * those same ids when a checkbox changes. The picture swaps between an SMC image and a CG image,
 * and the label width hint and window size follow it. createDescriptionArea must run before a
 * selection for the images and labels to exist, and dispose releases the two images it created.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.ui.internal.RL78LlvmUIPluginUtils;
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
 * Wizard page introduced when a toolchain provides code assist options
 *
 * @param <T> - The project generation model this wizard page associates with
 */
public class RL78LlvmCodeAssistToolPage<T extends IManagedBuildProjectGenerationModel>
        extends AbstractGenericCodeAssistPage<T> {
    private final static @NonNull String IMAGE_PATH_CG = "codeassist/cg.png"; //$NON-NLS-1$
    private final static @NonNull String IMAGE_PATH_SMC = "codeassist/smc.png"; //$NON-NLS-1$
    /**
     * The page owns both images, created in createDescriptionArea, so it must dispose them itself.
     */
    private @Nullable Image                 fSmcImage;
    private @Nullable Image                 fCgImage;
    /**
     * Shows whichever of the two images matches the latest selection.
     */
    private Label                    imageLabel;
    private Label                    lblDescription;

    public RL78LlvmCodeAssistToolPage(String pageName, @NonNull String projectTypeId, @Nullable ICodeAssistToolAttributeProvider<T> attributeProvider) {
        // The tool id array holds the same two ids that handleSelection switches on.
        super(pageName, "", null, projectTypeId, attributeProvider, new String[] { "com.velrator.smc", "com.velrator.cg.tool" }); //$NON-NLS-1$
        setDescription(Messages.RL78ScOnlyCodeAssistPagePageDescription);
    }

    /**
     * SWT images built with createImage are not freed by widget disposal. The null checks cover a
     * page whose description area was never created.
     */
    @Override
    public void dispose() {
        super.dispose();
        Image img;
        img = fSmcImage;
        if (img != null) {
            img.dispose();
        }
        img = fCgImage;
        if (img != null) {
            img.dispose();
        }
    }

    /**
     * Create the description label and the image label
     */
    protected void createDescriptionArea(@Nullable Composite parent) {

        // Wraps its text; its width hint is set below so the text wraps to the image's width.
        lblDescription = new Label(parent, SWT.BORDER | SWT.WRAP);
        lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lblDescription.setText(Messages.RL78CgOnlyCodeAssistPageCgDescription);

        imageLabel = new Label(parent, SWT.NONE);
        imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

        // Both images are built once up front so later selections only swap them, with the SMC
        // image shown first.
        fSmcImage = RL78LlvmUIPluginUtils.getImageDescriptor(IMAGE_PATH_SMC).createImage();
        fCgImage = RL78LlvmUIPluginUtils.getImageDescriptor(IMAGE_PATH_CG).createImage();
        imageLabel.setImage(fSmcImage);
        ((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
    }


    /**
     * The superclass handles the selection first, and then only the picture changes. A null
     * extension or an id other than the two registered ones leaves the picture unchanged.
     */
    @Override
    protected void handleSelection(ICodeAssistToolExtension toolExtn, AbstractCodeAssistPage.CodeAssistToolCheckbox checkbox) {
        super.handleSelection(toolExtn, checkbox);
        if (toolExtn != null) {
            switch (toolExtn.getId()) {
            case "com.velrator.smc":
                selectSmartConfiguration(checkbox.isChecked());
                break;
            case "com.velrator.cg.tool":
                selectCodeGenerator(checkbox.isChecked());
                break;
            }
        }

    }

    /**
     * Ticking shows the CG image with a fixed 700 pixel text width. Unticking goes back to the SMC
     * image through disableCGDescription.
     */
    private void selectCodeGenerator(boolean isChecked) {
        if (isChecked) {
            if (lblDescription != null && imageLabel != null && fCgImage != null) {
                imageLabel.setImage(fCgImage);
                imageLabel.setVisible(true);
                ((GridData) lblDescription.getLayoutData()).widthHint = 700;
            }

        }
        else {
            disableCGDescription();
        }
        // The control is packed first and then the shell, so the wizard window resizes to the new
        // width hint.
        getControl().pack();
        getContainer().getShell().pack();
    }

    /**
     * When ticked and the SMC image exists, shows it and sizes the text to the image width. When
     * ticked but the label or image is missing, falls back to disabledDescription. Unticking
     * changes no image and only repacks.
     */
    private void selectSmartConfiguration(boolean isChecked) {
        if (isChecked) {
            if (imageLabel != null && fSmcImage != null) {
                imageLabel.setImage(fSmcImage);
                imageLabel.setVisible(true);
                ((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            }
            else {
                disabledDescription();
            }
        }
        getControl().pack();
        getContainer().getShell().pack();

    }


    /**
     * Restores the SMC image after the code generator is unticked. Only the page control is packed
     * here; the caller packs the shell.
     */
    private void disableCGDescription() {
        if (lblDescription != null && imageLabel != null) {
            imageLabel.setImage(fSmcImage);
            imageLabel.setVisible(true);
        }
        getControl().pack();

    }

    /**
     * Shows the CG image in place of the SMC one and repacks the page control.
     */
    private void disabledDescription() {
        if (lblDescription != null && imageLabel != null) {
            imageLabel.setImage(fCgImage);
            imageLabel.setVisible(true);
        }
        getControl().pack();
    }

}
