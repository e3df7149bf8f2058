/*
 * Turns captured CCRL options data into new project build settings, either for a whole
 * configuration or for a single resource configuration. Both methods walk each tool entry of the
 * options map, normalise the legacy tool id and map it to a new tool id. They then let the shared
 * utilities append settings for that tool's options to one list, which is returned as an array.
 * The two methods differ only in the configuration name and the final flag they pass to the
 * utilities.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyprojectobject.LegacyProjectCalculateUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyprojectobject.LegacyProjectUtilities;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyDataOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Legacy CCRL project conversion calculator that takes as input both a
 * VelratorCCRLLegacyProjectConversionModel and a configuration conversion model
 * and returns an array of IPGBuildSettings that will be used to build the new
 * project.
 */
public class VelratorCCRLMBProjectConversionBuildSettingsCalculator implements
        IMBProjectConversionBuildSettingsCalculator<@NonNull VelratorCCRLLegacyProjectConversionModel, @NonNull VelratorCCRLMBOptionsData> {

    @Override
    public IPGBuildSetting<?>[] getBuildSettingsForConfig(VelratorCCRLLegacyProjectConversionModel projectModel,
            IMBConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData> configModel) {

        // Convert LegacyDataOption to IPGBuildSetting
        VelratorCCRLMBOptionsData ccrxOptionsData = configModel.getOptionsData();
        // One list is shared by every tool entry, so the result joins each tool's settings in the
        // map's iteration order.
        List<IPGBuildSetting<?>> settings = new ArrayList<>();
        // Calculate build settings
        LegacyProjectCalculateUtilities legacyProjectCalculateUltilites = new LegacyProjectCalculateUtilities();
        // A single calculation helper instance serves every tool entry of this call.
        for (Map.Entry<String, List<LegacyDataOption>> entry : ccrxOptionsData.getListMapsOptions().entrySet()) {
            List<LegacyDataOption> optionsData = entry.getValue();
            // Strips numeric dot segments, then every percent sign, then one trailing dot. For
            // example, "com.x.tool.12.%" becomes "com.x.tool.%", then "com.x.tool.", then
            // "com.x.tool". Percent signs are removed before the trailing dot so that a dot
            // exposed by that removal is still trimmed.
            String newToolId = LegacyProjectUtilities
                    .getNewToolId(entry.getKey().replaceAll("\\.\\d+", "").replace("%", "").replaceAll("\\.$", ""));

            // Appends to settings in place, passing the configuration's name and true.
            LegacyProjectUtilities.subCalculateOptionSettings(settings, optionsData, newToolId,
                    legacyProjectCalculateUltilites, projectModel, configModel.getName(), true);
        }

        // Return the result
        IPGBuildSetting[] pgBuildList = settings.toArray(new IPGBuildSetting[settings.size()]);
        if (pgBuildList == null) {
            return new IPGBuildSetting[0];
        }
        return pgBuildList;
    }

    /**
     * Same walk as the configuration overload, applied to the options captured from a resource
     * configuration.
     */
    @Override
    public IPGBuildSetting<?>[] getBuildSettingsForConfig(VelratorCCRLLegacyProjectConversionModel projectModel,
            IMBResourceConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData> configModel) {

        // Convert LegacyDataOption to IPGBuildSetting
        VelratorCCRLMBOptionsData ccrxOptionsData = configModel.getOptionsData();
        List<IPGBuildSetting<?>> settings = new ArrayList<>();
        // Calculate build settings
        LegacyProjectCalculateUtilities legacyProjectCalculateUltilites = new LegacyProjectCalculateUtilities();
        for (Map.Entry<String, List<LegacyDataOption>> entry : ccrxOptionsData.getListMapsOptions().entrySet()) {
            List<LegacyDataOption> optionsData = entry.getValue();
            // Normalised exactly as in the configuration overload, so both paths map a legacy tool
            // id to the same new tool id.
            String newToolId = LegacyProjectUtilities
                    .getNewToolId(entry.getKey().replaceAll("\\.\\d+", "").replace("%", "").replaceAll("\\.$", ""));

            // Passes an empty configuration name and false, unlike the configuration-level method.
            LegacyProjectUtilities.subCalculateOptionSettings(settings, optionsData, newToolId,
                    legacyProjectCalculateUltilites, projectModel, "", false);
        }

        // Return the result
        IPGBuildSetting[] pgBuildList = settings.toArray(new IPGBuildSetting[settings.size()]);
        if (pgBuildList == null) {
            return new IPGBuildSetting[0];
        }
        return pgBuildList;
    }

}
