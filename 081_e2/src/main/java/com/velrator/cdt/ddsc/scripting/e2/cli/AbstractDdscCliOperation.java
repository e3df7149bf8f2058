package com.velrator.cdt.ddsc.scripting.e2.cli;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

/**
 * Base class for {@link IDdscCliOperation} implementations.
 * <p>
 * Status messages are localized.
 */
public abstract class AbstractDdscCliOperation implements IDdscCliOperation {
    /**
     * The selection of the device family (optional).
     */
    protected String fDeviceFamily;

    protected AbstractDdscCliOperation() {
    }

    @Override
    public void applyOptions(Map<String, String> options) {
        fDeviceFamily = options.get("deviceFamily");
    }

    /**
     * Returns whether this operation can be executed based off of the state
     * of the arguments.
     * @return the status result.
     *    If the operation is not executable for whatever reason <code>!status.isOK()</code> is returned.
     */
    @Override
    public IStatus checkOperational() {
        // If a specific family is selected then validate that the associated context is installed.
        if (fDeviceFamily != null && getFamilyContext() == null) {
            // A device family given but not installed makes the whole operation fail before any
            // project is checked.
            return Status.error(MessageFormat.format(Messages.AbstractDdscCliOperation_Message_FamilyNotInstalled, fDeviceFamily));
        }
        return Status.OK_STATUS;
    }

    protected IDeviceFamilyContext getFamilyContext() {
        return DeviceFamilyContextManager.getInstance().getFamilyContext(fDeviceFamily);
    }

    @Override
    public IStatus execute() {
        // Single-element array so the lambda can hand its result out.
        final IStatus[] status = { null };
        // callOnce returns false when no IWorkspace service is available, and then the lambda
        // never runs, so status[0] stays null and the workspace-missing error is returned instead.
        final boolean executed = ServiceCaller.callOnce(AbstractDdscCliOperation.class, IWorkspace.class, workspace -> {
            // execute the operation.
            status[0] = execute(workspace);
        });
        // if no workspace
        return executed ? status[0] : Status.error(Messages.AbstractDdscCliOperation_Message_WorkspaceMissing);
    }

    /**
     * Default does nothing and succeeds; subclasses override this to do the real work.
     */
    protected IStatus execute(IWorkspace workspace) {
        return Status.OK_STATUS;
    }

    /**
     * Check if the given project is applicable to this operation.
     * @param project
     * @return the status result.
     *    If the project is not applicable for whatever reason <code>!status.isOK()</code> is returned.
     */
    protected IStatus checkProjectApplicable(IProject project) {
        IStatus status = Status.OK_STATUS;

        // Checks run in order: exists, open, adapts to an FSP project, family context installed,
        // then family match; the first failure wins and later checks are skipped.
        if (!project.exists()) {
            status = Status.error(getProjectMessage(project, Messages.AbstractDdscCliOperation_Message_ProjectNotExist));
        } else if (!project.isOpen()) {
            status = Status.error(getProjectMessage(project, Messages.AbstractDdscCliOperation_Message_ProjectNotOpen));
        } else {
            final IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
            if (ddscProject == null) {
                status = Status.error(getProjectMessage(project, Messages.AbstractDdscCliOperation_Message_ProjectNotFsp));
            } else {
                final IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();
                if (familyContext == null) {
                    status = Status.error(getProjectMessage(project, Messages.AbstractDdscCliOperation_Message_ProjectFamilyNotInstalled));
                } else if (fDeviceFamily != null && !familyContext.getFamilyId().equals(fDeviceFamily)) {
                    // The target family does not match the context.
                    status = Status.error(getProjectMessage(project,
                            MessageFormat.format(Messages.AbstractDdscCliOperation_Message_FamilyMismatch, familyContext.getFamilyId(), fDeviceFamily)));
                }
            }
        }
        return status;
    }

    protected String getConfigurationSetting(IProject project, String key) {
        // Read the setting from the project configuration settings; blank values count as unset.
        ConfigurationSettings configurationSettings = CommonProjectUtils.getProjectConfigSettingsReadOnly(project);
        if (configurationSettings != null) {
            Object valueObject = configurationSettings.getPropertyValue(key);
            // Non-String values and blank strings both count as unset and give null.
            if (valueObject instanceof String value && !value.isBlank()) {
                return value;
            }
        }
        return null;
    }

    /**
     * Prefixes the project name, e.g. "blinky: message".
     */
    protected String getProjectMessage(IProject project, String message) {
        return MessageFormat.format("{0}: {1}", project.getName(), message); //$NON-NLS-1$
    }
}
