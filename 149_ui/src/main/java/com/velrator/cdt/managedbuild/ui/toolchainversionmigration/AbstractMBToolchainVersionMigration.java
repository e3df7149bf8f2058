/*
 * Checks whether the toolchains recorded in a project's build configurations can be resolved, and
 * supplies the device used by project generator models during migration. The project-level check
 * covers every configuration or only the active one, and it stops at the first configuration that
 * fails. A missing project description counts as valid. When a model's non-persistent values are
 * set, the inherited values are applied first, then a device is looked up by the configuration's
 * device name and a toolchain id that subclasses provide. With the default null id, no device is
 * found and the model gets a null device.
 */
package com.velrator.cdt.managedbuild.ui.toolchainversionmigration;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectsettingmigration.AbstractMBProjectSettingMigration;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.projgen.model.ITargetXmiService;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.Device;

public abstract class AbstractMBToolchainVersionMigration<T extends IManagedBuildProjectGenerationModel> extends AbstractMBProjectSettingMigration<T>
    implements IToolchainVersionMigration {

    protected AbstractMBToolchainVersionMigration(@NonNull IProject project, @NonNull Class<T> pgModelClass) {
        super(project, pgModelClass);
    }

    @Override
    public boolean isToolchainVersionValid(IProject project, boolean allConfigs) {
        // Reads the description with false, so no writable copy is requested; a null description
        // or an empty configuration array leaves the result true.
        final ICProjectDescription projectDescription = CCorePlugin.getDefault().getProjectDescription(project, false);
        if (projectDescription != null) {
            ICConfigurationDescription[] configurationDescriptions = null;
            if (allConfigs) {
                configurationDescriptions = projectDescription.getConfigurations();
            } else {
                // Wraps the active configuration in a one-element array so that both cases share
                // the loop below.
                configurationDescriptions = new ICConfigurationDescription[] { projectDescription.getActiveConfiguration() };
            }
            for (ICConfigurationDescription configurationDescription : configurationDescriptions) {
                IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
                // Returns at the first failing configuration, so later configurations are not
                // checked.
                if (!isToolchainVersionValid(configuration)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A configuration passes when it is null, when its toolchain is not enabled, or when toolchain
     * info exists for it; only an enabled toolchain with no info fails.
     */
    protected boolean isToolchainVersionValid(IConfiguration configuration) {
        return configuration == null
                || !ToolchainInfoStore.isToolchainEnabled(configuration) //
                || ToolchainInfoStore.getToolchainInfo(configuration) != null;
    }

    /**
     * Returns null if the service, the toolchain id, the device name or the found device is
     * missing; otherwise it wraps the device found for that toolchain id and device name in an
     * XmiPGDevice.
     */
    protected @Nullable IPGDevice getDevice(@NonNull IConfiguration congfig) {
        final String deviceName = DeviceNameUtils.getConfigurationDevice(congfig, true, false);

        final ITargetXmiService targetXmiService = RCMbUiPluginUtils.getService(ITargetXmiService.class);
        final String xmiToolchainId = this.getXmiToolchainId();
        if (targetXmiService != null && xmiToolchainId != null && deviceName != null) {
            Device device = targetXmiService.findDevice(xmiToolchainId, deviceName);
            if (device != null) {
                return new XmiPGDevice(device);
            }
        }
        return null;
    }

    /**
     * Null by default, which makes getDevice return null; subclasses return an id to enable device
     * lookup.
     */
    protected String getXmiToolchainId() {
        return null;
    }

    @Override
    protected void setNonPersitentModelValues(@NonNull IConfiguration config, @NonNull T pgModel) {
        // The inherited values are applied before the device, so the device found here is set
        // last.
        super.setNonPersitentModelValues(config, pgModel);
        pgModel.setDevice(this.getDevice(config));
    }
}
