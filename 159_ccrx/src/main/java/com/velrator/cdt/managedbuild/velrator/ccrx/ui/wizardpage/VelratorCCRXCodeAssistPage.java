/*
 * Code-assist wizard page offering two tools, TOOL_SMC and TOOL_CG, with a scrollable description
 * area. createDescriptionArea builds a wrapping description label and an image label inside a
 * ScrolledComposite, loads both tool images and shows the TOOL_SMC text and image. It then packs
 * the wizard shell and centres it on the active or primary monitor. handleSelection lets the base
 * class act first, then swaps the description text, image and wrap width for the ticked tool, and
 * unticking falls back to the TOOL_SMC image. resizeScroller recomputes the scroll minimum after
 * each change and on every resize. The page creates both images and disposes them itself.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractGenericCodeAssistPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class VelratorCCRXCodeAssistPage<T extends IManagedBuildProjectGenerationModel> extends AbstractGenericCodeAssistPage<T> {

    /**
     * Wrap width in pixels for the TOOL_SMC description; the TOOL_CG description uses 700 instead.
     */
    private static final int WIDTH_SIZE = 900;
    private static final @NonNull String TOOL_CG = "com.velrator.cg.tool";
    private static final @NonNull String TOOL_SMC = "com.velrator.smc";

    private static final @NonNull String IMAGE_PATH_SMC = "icons/smc.png";
    private static final @NonNull String IMAGE_PATH_CG = "icons/cg.png";

    private @Nullable Image fSmcImage;
    private @Nullable Image fCgImage;
    private Label imageLabel;
    private Label lblDescription;
    private ScrolledComposite scrolledComposite;
	private Composite contentComposite;

    public VelratorCCRXCodeAssistPage(String pageName, @NonNull String projectTypeId, @Nullable ICodeAssistToolAttributeProvider<T> attributeProvider) {
        // Both tool ids go to the base class, TOOL_SMC first.
        super(pageName, "", null, projectTypeId, attributeProvider, new String[] { TOOL_SMC, TOOL_CG });
        setDescription(Messages.CodeAssistPage_Page_Description);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Images made with createImage stay allocated until disposed. The null checks cover a page
        // whose description area was never built.
        Image img = fSmcImage;
        if (null != img) {
            img.dispose();
        }
        img = fCgImage;
        if (null != img) {
            img.dispose();
        }
    }

	protected void createDescriptionArea(@Nullable Composite parent) {
		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		contentComposite = new Composite(scrolledComposite, SWT.NONE);
		contentComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		contentComposite.setLayout(new GridLayout(1, false));

		lblDescription = new Label(contentComposite, SWT.BORDER | SWT.WRAP);
		lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblDescription.setText(Messages.SmcCodeAssistPage_Description);

		imageLabel = new Label(contentComposite, SWT.NONE);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		// Both images are created on every call of this method, and their disposal is left to
		// dispose.
		fCgImage = CCRXMBUIPluginUtils.getImageDescriptor(IMAGE_PATH_CG).createImage();
		fSmcImage = CCRXMBUIPluginUtils.getImageDescriptor(IMAGE_PATH_SMC).createImage();
		// The label's wrap width is then set to this image's width, so text and picture start at
		// the same width.
		imageLabel.setImage(fSmcImage);

		((GridData) lblDescription.getLayoutData()).widthHint = imageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		scrolledComposite.setContent(contentComposite);
		// Recomputing the scroll minimum on each resize lets the wrapped text reflow to the new
		// width before the vertical bar is decided.
		scrolledComposite.addListener(SWT.Resize, event -> resizeScroller());
		// getContainer must already be set, so this only works once the page belongs to a wizard.
		// pack resizes the shell to fit the new content before it is centred.
		Shell shell = getContainer().getShell();
		shell.pack();
		moveToCenter(shell);
	}

    @Override
    protected void handleSelection(ICodeAssistToolExtension toolExtn, AbstractCodeAssistPage.CodeAssistToolCheckbox checkbox) {
        super.handleSelection(toolExtn, checkbox);
        // A null extension skips the switch after the base class has handled the event. Ids other
        // than TOOL_CG and TOOL_SMC change nothing here.
        if (toolExtn != null) {
            switch (toolExtn.getId()) {
                case TOOL_CG:
                    selectCodeGenerator(checkbox.isChecked());
                    break;
                case TOOL_SMC:
                    selectSmartConfiguration(checkbox.isChecked());
                    break;
            }
        }
    }

    private void selectSmartConfiguration(boolean isChecked) {
        if (isChecked) {
            // Skips the update when the description area has not been built yet.
            if (imageLabel != null && fSmcImage != null) {
                lblDescription.setText(Messages.SmcCodeAssistPage_Description);
                lblDescription.setVisible(true);
                imageLabel.setImage(fSmcImage);
                imageLabel.setVisible(true);
                ((GridData) lblDescription.getLayoutData()).widthHint = WIDTH_SIZE;
                lblDescription.getParent().requestLayout();
                resizeScroller();
            }
        } else {
            disabledDescription();
        }
        // The whole page is laid out again in both branches, after the description change.
        getControl().requestLayout();
    }

    private void selectCodeGenerator(boolean isChecked) {
        if (isChecked) {
            if (lblDescription != null && imageLabel != null && fCgImage != null) {
                lblDescription.setText(Messages.CGCodeAssistPage_Description);
                lblDescription.setVisible(true);
                imageLabel.setImage(fCgImage);
                imageLabel.setVisible(true);
                ((GridData) lblDescription.getLayoutData()).widthHint = 700;
                lblDescription.getParent().requestLayout();
                resizeScroller();
            }
        } else {
            disabledDescription();
        }
        getControl().requestLayout();
    }

    private void disabledDescription() {
        if (lblDescription != null && imageLabel != null) {
            // Unticking either tool brings back the TOOL_SMC image but leaves the last description
            // text and wrap width in place.
            imageLabel.setImage(fSmcImage);
            imageLabel.setVisible(true);
            lblDescription.getParent().requestLayout();
            resizeScroller();
        }
    }

	private void moveToCenter(Shell shell) {
		if (shell == null || shell.isDisposed()) {
			return;
		}
		Display display = shell.getDisplay();
		Shell activeShell = display.getActiveShell();
		Monitor monitor = display.getPrimaryMonitor();
		// Uses the monitor of the active shell if there is one, and otherwise the primary monitor.
		if (activeShell != null) {
			monitor = activeShell.getMonitor();
		}
		Rectangle bounds = monitor.getBounds();
		Rectangle rect = shell.getBounds();
		// Example: a monitor at x 0 that is 1920 wide and a shell 900 wide give x = 0 + (1920 -
		// 900) / 2 = 510.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);
	}

	private void resizeScroller() {
		// With both labels visible, the minimum size is the content's preferred height at the
		// current client width, so the vertical bar appears only when the wrapped text is taller
		// than the area. Otherwise the minimum is zero.
		if (lblDescription.getVisible() && imageLabel.getVisible()) {
			int width = scrolledComposite.getClientArea().width;
			scrolledComposite.setMinSize(contentComposite.computeSize(width, SWT.DEFAULT));
		} else {
			scrolledComposite.setMinSize(0, 0);
		}
	}

}
