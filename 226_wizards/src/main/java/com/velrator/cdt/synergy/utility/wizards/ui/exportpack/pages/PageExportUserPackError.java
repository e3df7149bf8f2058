package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This class allows to display the error message when the Export User
 * Pack wizard is invoked.
 */
public class PageExportUserPackError extends WizardPage {
    private static final String WIZARD_DESCRIPTION = "";
    // Error message displayed on the Wizard page
    String errorMessage;

    /**
     * Class constructor.
     *
     * @param errorMessage
     *            - error message displayed on the Wizard page.
     */
    public PageExportUserPackError(String errorMessage) {
        super("wizardPage");

        this.setTitle("Export Synergy User Pack");
        this.setDescription(WIZARD_DESCRIPTION);
        // The page starts incomplete so the wizard cannot finish while only an error is shown;
        // isPageComplete below keeps it that way.
        this.setPageComplete(false);

        this.errorMessage = errorMessage;
    }

    /**
     * Creates the controls in the wizard page.
     *
     * @param parent
     *            - the parent widget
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

        // A null message leaves the label blank, since SWT's Label.setText rejects null.
        if (errorMessage != null) {
            lblErrorMessage.setText(errorMessage);
        }
    }

    /**
     * @return - 'false' error message is always present on the screen.
     */
    @Override
    public boolean isPageComplete() {
        // Always false, whatever setPageComplete was given, so Finish stays disabled for as long
        // as this page is shown.
        return false;
    }
}
