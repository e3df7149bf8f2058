/*
 * Stores the device configuration of a newly chosen device on a managed-build configuration as a
 * refactoring change. Only DdbPGDevice instances carry a device configuration. For any other
 * device, including null, isDeviceValueDifferent returns false and perform writes nothing. For a
 * DdbPGDevice, the stored configuration ids are compared with the device's own through
 * DeviceConfigurationStore, and the new configuration is saved only if none is stored or the ids
 * do not match. Validation always succeeds, and no undo change is returned.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;
import com.velrator.cdt.managedbuild.core.device.DeviceConfigurationStore;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;

import java.text.MessageFormat;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

@SuppressWarnings("restriction")
public class DeviceConfigDeviceMigrationChange extends Change {

    private final @NonNull IConfiguration fConfig;
    /**
     * May be null or a device that is not a DdbPGDevice; either makes this change do nothing.
     */
    private final IPGDevice               fDevice;

    public DeviceConfigDeviceMigrationChange(@NonNull IConfiguration config, IPGDevice newDevice) {
        fConfig = config;
        fDevice  = newDevice;
    }

    @Override
    public Object getModifiedElement() {
        return null;
    }

    @Override
    public String getName() {
        return "Device Configuration"; //$NON-NLS-1$
    }

    @Override
    public void initializeValidationData(IProgressMonitor pm) {
        // nothing to do
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    @Override
    public Change perform(IProgressMonitor pm) throws CoreException {

        pm.beginTask(MessageFormat.format(DeviceMigrationMessages.BuildOptionDeviceMigrationChange_Job_SettingOption,
                "Device Configuration"), 1); //$NON-NLS-1$
        // The instanceof test guards the cast below. For other types, isDeviceValueDifferent has
        // already returned false.
        if (isDeviceValueDifferent() && fDevice instanceof DdbPGDevice) {
            DdbPGDevice ddbDevice = (DdbPGDevice) fDevice;
            DeviceConfigurationStore.setDeviceConfiguration(fConfig, ddbDevice.getDeviceConfiguration());
        }
        pm.worked(1);

        pm.done();

        return null;
    }

    protected boolean isDeviceValueDifferent() {
        if (fDevice instanceof DdbPGDevice) {
            DdbPGDevice ddbDevice = (DdbPGDevice) fDevice;
            IDeviceConfigurationIds currentConfig = DeviceConfigurationStore.getDeviceConfiguation(fConfig);
            // Having no configuration stored counts as a difference, so a DdbPGDevice always gets
            // its configuration written in that case.
            if(currentConfig == null) {
                return true;
            }
            // When a configuration is stored, idsMatch decides; matching ids leave the store
            // unchanged.
            return !currentConfig.idsMatch(ddbDevice.getDeviceConfiguration());
        }
        return false;
    }
}
