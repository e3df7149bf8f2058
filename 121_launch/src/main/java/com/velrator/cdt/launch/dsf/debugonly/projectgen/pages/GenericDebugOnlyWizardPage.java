/*
 * Wizard page that puts a debug-hardware panel and a debug-executable panel on one page and copies
 * their values into a project-generation model. createControl builds both panels and hooks each
 * panel's SWT.Modify event to validate. validate asks getStatus for the most severe status of the
 * two panels and turns it into the page's completion flag, error message and warning message.
 * saveSettings reads the panels' getters, so it can only run after createControl has created them.
 */
package com.velrator.cdt.launch.dsf.debugonly.projectgen.pages;

import com.velrator.cdt.launch.dsf.debugonly.projectgen.model.IDebugOnlyProjectGenerationModel;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.ui.DebugExecutableSettingsComposite;
import com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.ui.DebugHardwareSettingsComposite;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Velrator Generic Debug Only Wizard Page
 */
public class GenericDebugOnlyWizardPage extends WizardPage implements IVelratorDebugOnlyWizardPage<IDebugOnlyProjectGenerationModel> {
    private DebugHardwareSettingsComposite fDebugHardwareSettingsComp;
    private DebugExecutableSettingsComposite fDebugExecutableSettingsComp;

    /**
     * Velrator Generic Debug Only Wizard Page
     */
    public GenericDebugOnlyWizardPage(String pageName) {

        super(pageName);
        setDescription("Debug Only Project");
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(1, false));

        fDebugHardwareSettingsComp = new DebugHardwareSettingsComposite(container, SWT.NONE, true);
        fDebugHardwareSettingsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        // Each panel fires SWT.Modify from its setters, so every change of debugger, device,
        // endian or executable re-validates the whole page, not just the panel that changed.
        fDebugHardwareSettingsComp.addListener(SWT.Modify, e -> validate());

        fDebugExecutableSettingsComp = new DebugExecutableSettingsComposite(container, SWT.NONE);
        GridData gdDebugExecutable = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1);
        fDebugExecutableSettingsComp.setLayoutData(gdDebugExecutable);
        fDebugExecutableSettingsComp.addListener(SWT.Modify, e -> validate());

        // The hardware panel's constructor already stores its defaults and fires Modify before
        // these listeners exist, so the initial page state is computed here, once both fields are
        // assigned.
        validate();
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.launch.dsf.debugonly.projectgen.pages.IVelratorDebugOnlyWizardPage#saveSettings(com.velrator.cdt.launch.dsf.debugonly.projectgen.model.IDebugOnlyProjectGenerationModel)
     */
    @Override
    public void saveSettings(@NonNull IDebugOnlyProjectGenerationModel model) {
        // No check is made here; whatever the panels hold is copied as is, including null values
        // if the page never became valid.
        model.setDebuggerName(fDebugHardwareSettingsComp.getDebuggerName());
        model.setDebuggerContributionId(fDebugHardwareSettingsComp.getDebuggerId());
        model.setDevice(fDebugHardwareSettingsComp.getDevice());
        model.setEndian(fDebugHardwareSettingsComp.getEndian());
        model.setHardwareDebugger(fDebugHardwareSettingsComp.isHardwareDebugger());
        model.setDebugExecutable(fDebugExecutableSettingsComp.getDebugExecutable());

        // For now only one debug format option
        model.setDebugFormat(IDebugOnlyProjectGenerationModel.DebugFormat.ELF);
    }

    /**
     * @return The current status of the UI Pages
     */
    protected IStatus getStatus() {
        IStatus firstError = null;
        IStatus firstWarning = null;

        // The hardware panel is checked first, so when both panels report an error its message
        // wins, and an error from either panel always outranks a warning from the other.
        IStatus debugHardwareSettingsStatus = fDebugHardwareSettingsComp.validate();
        if (debugHardwareSettingsStatus.getSeverity() == IStatus.ERROR)
            firstError = debugHardwareSettingsStatus;
        else if (debugHardwareSettingsStatus.getSeverity() == IStatus.WARNING)
            firstWarning = debugHardwareSettingsStatus;

        IStatus debugExecutableSettingsStatus = fDebugExecutableSettingsComp.validate();
        // For example, with valid hardware settings and no executable chosen, firstError is still
        // null after the first check and takes the executable panel's "No executable file selected
        // for debugging" status.
        if (firstError == null && debugExecutableSettingsStatus.getSeverity() == IStatus.ERROR)
            firstError = debugExecutableSettingsStatus;
        else if (firstWarning == null && debugExecutableSettingsStatus.getSeverity() == IStatus.WARNING)
            firstWarning = debugExecutableSettingsStatus;

        if (firstError != null)
            return firstError;
        if (firstWarning != null)
            return firstWarning;
        // Reached only when neither panel reported an error or a warning.
        return Status.OK_STATUS;
    }

    /**
     * Update the page information and state
     */
    protected void validate() {
        IStatus status = getStatus();
        // An error keeps the page incomplete, which blocks the wizard from moving on; a warning
        // still lets the page complete.
        setPageComplete(status.getSeverity() != IStatus.ERROR);
        if (status.getSeverity() == IStatus.ERROR)
            setErrorMessage(status.getMessage());
        else
            setErrorMessage(null);
        // The warning line is cleared whenever the status is not a warning, so an old warning does
        // not linger after the problem is resolved or replaced by an error.
        if (status.getSeverity() == IStatus.WARNING)
            setMessage(status.getMessage(), IMessageProvider.WARNING);
        else
            setMessage(null, IMessageProvider.WARNING);
    }

}
