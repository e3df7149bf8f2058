package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.AbstractDDSCExportUserPackWizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page showing an error message
 */
public class PageExportUserPackError extends WizardPage {
    /**
     * Page shown in place of the normal pages when the export cannot go on; it keeps the wizard
     * from moving forward.
     */
    private static final String WIZARD_DESCRIPTION = Messages.PageExportUserPackError_WizardDescription;
    String errorMessage;

    /**
     * Creates the error page.
     */
    public PageExportUserPackError(String errorMessage) {
        super("wizardPage"); //$NON-NLS-1$
        setTitle(AbstractDDSCExportUserPackWizard.WIZARD_TITLE);
        setDescription(WIZARD_DESCRIPTION);
        // The page is marked incomplete here, and isPageComplete below always returns false, so
        // Next and Finish stay disabled.
        setPageComplete(false);

        this.errorMessage = errorMessage;
    }

    /**
     * Create the page controls.
     *
     * @param parent
     */
    @Override
    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(1, false));

        Composite compositeError = new Composite(container, SWT.NONE);
        compositeError.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        compositeError.setLayout(new GridLayout(1, false));

        Label lblErrorMessage = new Label(compositeError, SWT.NONE);
        lblErrorMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // A null message leaves the label empty and the page is still shown.
        if (this.errorMessage != null) {
            lblErrorMessage.setText(this.errorMessage);
        }
    }

    /**
     * the current page (wizard dialog) should not be switched (to back page allowed, to next pages not in any case)
     */
    @Override
    public boolean isPageComplete() {
        // Always false, so no later setPageComplete(true) call can enable Next or Finish; going
        // back is still allowed.
        return false;
    }
}
