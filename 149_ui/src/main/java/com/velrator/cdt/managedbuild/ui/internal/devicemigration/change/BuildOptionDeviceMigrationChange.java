/*
 * Applies one project-generator build setting to a managed-build configuration option as a
 * refactoring change. The option may be null when it could not be resolved for the configuration.
 * In that case getName falls back to the setting's base id, and isValid reports a fatal error so
 * the change is flagged as invalid. perform re-checks through PgMbsUtilities whether the
 * configuration already holds the setting's value, and writes the setting only if it differs. It
 * converts any BuildException into a CoreException, and no undo change is returned.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.managedbuild.core.internal.utils.PgMbsUtilities;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;

import java.text.MessageFormat;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public class BuildOptionDeviceMigrationChange  extends Change {

    private IConfiguration fConfig;
    private IOption        fOption;
    private IPGBuildSetting<?> fSetting;

    public BuildOptionDeviceMigrationChange(IConfiguration config, IOption option, IPGBuildSetting<?> setting) {
        fConfig = config;
        fOption = option;
        fSetting = setting;
    }

    @Override
    public String getName() {
        // Prefers the option's display name, and falls back to the setting's base id when the
        // option is missing or has no name.
        return (fOption != null && fOption.getName() != null) ? fOption.getName() : fSetting.getBaseId();
    }

    @Override
    public void initializeValidationData(IProgressMonitor pm) {
        // Nothing to do
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        if (fOption == null) {
            return RefactoringStatus.createFatalErrorStatus("Unable to find option "+fSetting.getBaseId()); //$NON-NLS-1$
        }
        return new RefactoringStatus();
    }

    @Override
    public Change perform(IProgressMonitor pm) throws CoreException {
        pm.beginTask(MessageFormat.format(DeviceMigrationMessages.BuildOptionDeviceMigrationChange_Job_SettingOption,
                fOption.getName()), 1);
        try {
            // The equality check runs again at perform time, so a configuration whose value
            // already matches the setting is not rewritten.
            if (isOptionValueDifferent()) {
                PgMbsUtilities.setPgBuildSettingToConfig(fConfig, fSetting);
            }
        } catch (BuildException e) {
            // Converts the build-system failure into the CoreException that Change.perform
            // declares, keeping the original exception as the cause.
            throw new CoreException(new Status(IStatus.ERROR,
                    "com.velrator.cdt.managedbuild.ui", //$NON-NLS-1$
                    "Error setting build option " + fOption.getName(), //$NON-NLS-1$
                    e));
        }
        pm.worked(1);
        pm.done();
        return null;
    }

    @Override
    public Object getModifiedElement() {
        return null;
    }

    public IOption getOption() {
        return fOption;
    }

    public IPGBuildSetting<?> getSetting() {
        return fSetting;
    }


    /**
     * True when the configuration's current value for this setting's option does not equal the
     * setting's value. Any BuildException from the comparison propagates.
     */
    protected boolean isOptionValueDifferent() throws BuildException {
        return !PgMbsUtilities.isConfigOptionValueEqual(fConfig, fSetting);
    }

}
