/*
 * Converts a legacy CCRL project into the new CCRL project type by driving the generic converter
 * with a CCRL build settings calculator and CCRL-specific hooks. One hook stores the toolchain
 * resolved by the project model against each new configuration. Another copies build steps and
 * builder flags from the same-named configuration of the old project description, copies the
 * device name option into the device command option, and upgrades dependency scan preferences.
 * Before the generic cleanup of old files, the converter makes the legacy active configuration the
 * default and saves the build info.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRLLegacyProjectConverter extends
        AbstractVelratorLegacyProjectConverter<@NonNull VelratorCCRLLegacyProjectConversionModel, @NonNull VelratorCCRLMBOptionsData> {

    /**
     * Always targets the CCRL project type id.
     */
    public VelratorCCRLLegacyProjectConverter(@NonNull VelratorCCRLLegacyProjectConversionModel model) {
        super(model, "com.velrator.cdt.managedbuild.velrator.ccrl.projectType");
    }

    public VelratorCCRLLegacyProjectConverter(@NonNull VelratorCCRLLegacyProjectConversionModel model,
            @NonNull String pTypeId) {
        super(model, "com.velrator.cdt.managedbuild.velrator.ccrl.projectType");
    }

    /**
     * Returns a new calculator on each call; the calculator has no fields, so no state carries
     * over between calls.
     */
    protected @NonNull IMBProjectConversionBuildSettingsCalculator<@NonNull VelratorCCRLLegacyProjectConversionModel, @NonNull VelratorCCRLMBOptionsData> getBuildSettingsCalculator() {
        return new VelratorCCRLMBProjectConversionBuildSettingsCalculator();
    }

    /**
     * Only configuration models built from legacy configurations are handled here; any other kind
     * of model passes through untouched.
     */
    protected void doAdditionlConfigConversion(IConfiguration config,
            IMBConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData> configModel) throws CoreException {
        if (configModel instanceof VelratorLegacyMBConfigurationConversionModel) {
            @NonNull
            VelratorLegacyMBConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData> legacyConfigModel = (VelratorLegacyMBConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData>) configModel;

            // Relies on the parent of a legacy configuration model being the CCRL project model;
            // any other parent type throws ClassCastException.
            VelratorCCRLLegacyProjectConversionModel legacyCcrxConfigModel = (VelratorCCRLLegacyProjectConversionModel) legacyConfigModel
                    .getParent();

            // Finds the old configuration by the new configuration's name in the current project
            // description. When that lookup gives no configuration, configOld is null and the copy
            // below is skipped.
            ICProjectDescription des = CCorePlugin.getDefault().getProjectDescriptionManager()
                    .getProjectDescription(legacyCcrxConfigModel.getProject());
            IConfiguration configOld = ManagedBuildManager
                    .getConfigurationForDescription(des.getConfigurationByName(config.getName()));

            if (configOld != null) {
                config.setPrebuildStep(configOld.getPrebuildStep());
                config.setPostbuildStep(configOld.getPostbuildStep());
                config.setPreannouncebuildStep(configOld.getPreannouncebuildStep());
                config.setPostannouncebuildStep(configOld.getPostannouncebuildStep());
                // The parallel build switch, the parallelization number and the managed build flag
                // come from the old builder, so the converted project builds the same way.
                config.getBuilder().setParallelBuildOn(configOld.getBuilder().isParallelBuildOn());
                config.getBuilder().setParallelizationNum(configOld.getBuilder().getParallelizationNum());
                config.getBuilder().setManagedBuildOn(configOld.getBuilder().isManagedBuildOn());
            }
            // These two steps run whether or not a matching old configuration was found.
            copyValueFromDeviceShortNameToDevice(config);
            VelratorBuildUtilities.upgradeValueDependencyScanPreferences(config);
        }
    }

    /**
     * Makes the active configuration recorded in the legacy project info the default and saves the
     * build info with force before the superclass removes old files.
     */
    @Override
    protected void cleanupOldProjectFiles(IProject project, VelratorCCRLLegacyProjectConversionModel model,
            SubMonitor monitor) {
        @NonNull
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        buildInfo.setDefaultConfiguration(model.getProjectInfo().getActiveConfig());
        ManagedBuildManager.saveBuildInfo(project, true);
        super.cleanupOldProjectFiles(project, model, monitor);
    }

    /**
     * Copies the string value of the device name option into the device command option on the
     * common tool. If either option or the tool is missing, nothing changes. Any exception is
     * logged with an empty message and swallowed, so conversion carries on.
     */
    private void copyValueFromDeviceShortNameToDevice(IConfiguration config) {
        //copy value from "deviceName" into "deviceCommand"
        try {
            IOption deviceName = VelratorToolUtilities.getOptionById(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
            IOption deviceCommand = VelratorToolUtilities.getOptionById(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceCommand");
            ITool common = VelratorToolUtilities.getToolBySuperClassId(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");

            if (deviceName != null && deviceCommand != null && common != null) {
                config.setOption(common, deviceCommand, deviceName.getStringValue());
            }
        } catch (Exception ex) {
            CCRLMBPluginUtils.logException("", ex);
        }
    }

    /**
     * Runs the superclass setup first. It then stores the parent project model's toolchain against
     * the configuration, and only when that toolchain is non-null.
     */
    @Override
    protected void doAdditionalConfigSetup(@NonNull IConfiguration config,
            @NonNull IMBConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData> configModel)
            throws CoreException {
        super.doAdditionalConfigSetup(config, configModel);
        if (configModel instanceof VelratorLegacyMBConfigurationConversionModel) {
            @NonNull
            IManagedBuildProjectConverterModel legacyModel = ((VelratorLegacyMBConfigurationConversionModel) configModel)
                    .getParent();
            IToolchainInstance tcInstance = legacyModel.getToolchain();
            if (tcInstance != null) {
                ToolchainInfoStore.putToolchainInfo(config, tcInstance);
            }
        }
    }
}
