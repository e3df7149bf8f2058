/*
 * Turns the option data captured for a CCRX configuration or resource configuration into a list of
 * project-generator build settings. Both entry points first copy selected option values into the
 * project model's RTOS preference map. They then walk the options map tool by tool: each tool key
 * is normalised and mapped to a new tool id, and LegacyProjectUtilities.subCalculateOptionSettings
 * appends that tool's settings using a fresh LegacyProjectCalculateUtilites. Only the
 * whole-configuration path also adds the linker section setting read from the project.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyprojectobject.LegacyProjectCalculateUtilites;
import com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyprojectobject.LegacyProjectUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyDataOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRXMBProjectConversionBuildSettingsCalculator
        implements IMBProjectConversionBuildSettingsCalculator<@NonNull VelratorCCRXLegacyProjectConversionModel, @NonNull VelratorCCRXMBOptionsData> {

    @Override
    public IPGBuildSetting<?>[] getBuildSettingsForConfig(VelratorCCRXLegacyProjectConversionModel projectModel,
            IMBConfigurationConversionModel<@NonNull VelratorCCRXMBOptionsData> configModel) {
        VelratorCCRXMBOptionsData ccrxOptionsData = configModel.getOptionsData();
        List<IPGBuildSetting<?>> settings;
        LegacyProjectCalculateUtilites legacyProjectCalculateUltilites;
        settings = new ArrayList<>();
        // One instance per call; its constructor parses the legacy option map from the plugin
        // bundle, so each call reads that XML again.
        legacyProjectCalculateUltilites = new LegacyProjectCalculateUtilites();
        // Store rtos properties to model.
        storeRtosPrefFromProjectConfig(projectModel, ccrxOptionsData);
        for (Map.Entry<String, List<LegacyDataOption>> entry : ccrxOptionsData.getListMapsOptions().entrySet()) {

            List<LegacyDataOption> optionsData = entry.getValue();
            // Normalises the key before lookup: every dot followed by digits is removed, then
            // every '%', then one trailing dot; for example 'x.compiler.1027.2044' becomes
            // 'x.compiler'.
            String newToolId = LegacyProjectUtilities.getNewToolId(entry.getKey().replaceAll("\\.\\d+", "").replace("%", "").replaceAll("\\.$", ""));

            // The final true marks the whole-configuration path; the resource-configuration
            // overload passes false to the same call.
            LegacyProjectUtilities.subCalculateOptionSettings(settings, optionsData, newToolId, legacyProjectCalculateUltilites, projectModel, true);
        }

        // Special case for section
        try {
            // Runs after the per-tool loop and adds to the same list; an IOException here is
            // logged, and the settings gathered so far are still returned.
            LegacyProjectUtilities.setDataLinkerSectionOption(projectModel.getProject(), configModel.getName(), settings);
        } catch (IOException e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        IPGBuildSetting[] pgBuildList = settings.toArray(new IPGBuildSetting[settings.size()]);
        if (pgBuildList == null) {
            return new IPGBuildSetting[0];
        } else {
            return pgBuildList;
        }
    }

    @Override
    public IPGBuildSetting<?>[] getBuildSettingsForConfig(VelratorCCRXLegacyProjectConversionModel projectModel,
            IMBResourceConfigurationConversionModel<@NonNull VelratorCCRXMBOptionsData> configModel) {
        VelratorCCRXMBOptionsData ccrxOptionsData = configModel.getOptionsData();
        // Store rtos properties to model
        storeRtosPrefFromResourceConfig(projectModel, ccrxOptionsData);
        List<IPGBuildSetting<?>> settings;
        LegacyProjectCalculateUtilites legacyProjectCalculateUltilites;
        settings = new ArrayList<>();
        legacyProjectCalculateUltilites = new LegacyProjectCalculateUtilites();
        for (Map.Entry<String, List<LegacyDataOption>> entry : ccrxOptionsData.getListMapsOptions().entrySet()) {
            List<LegacyDataOption> optionsData = entry.getValue();
            String newToolId = LegacyProjectUtilities.getNewToolId(entry.getKey().replaceAll("\\.\\d+", "").replace("%", "").replaceAll("\\.$", ""));
            LegacyProjectUtilities.subCalculateOptionSettings(settings, optionsData, newToolId, legacyProjectCalculateUltilites, projectModel, false);
        }

        IPGBuildSetting[] pgBuildList = settings.toArray(new IPGBuildSetting[settings.size()]);
        if (pgBuildList == null) {
            return new IPGBuildSetting[0];
        } else {
            return pgBuildList;
        }

    }

    private void storeRtosPrefFromProjectConfig(VelratorCCRXLegacyProjectConversionModel projectModel, VelratorCCRXMBOptionsData optionsData) {
        // Only options stored under this exact tool key are copied, keyed by their base id; a
        // later option with the same base id overwrites an earlier one, and nothing happens when
        // the key is absent.
        if (optionsData.getListMapsOptions() != null && optionsData.getListMapsOptions().get("com.velrator.cdt.rxc.debug.win32.tool.config.Id") != null) { //$NON-NLS-1$
            Map<String, Object> mapRtosPref = projectModel.getRtosPrefs();
            for (LegacyDataOption lOption : optionsData.getListMapsOptions().get("com.velrator.cdt.rxc.debug.win32.tool.config.Id")) { //$NON-NLS-1$
                mapRtosPref.put(lOption.getBaseId(), lOption.getValue());
            }
        }
    }

    private void storeRtosPrefFromResourceConfig(VelratorCCRXLegacyProjectConversionModel projectModel, VelratorCCRXMBOptionsData optionsData) {
        if (optionsData.getListMapsOptions() == null) {
            return;
        }
        Map<String, Object> mapRtosPref = projectModel.getRtosPrefs();
        // Matches 'option', any one character, 'stuff' and one non-digit; only the matched text,
        // not the full base id, becomes the preference key, so 'a.option.stuffX.b' is stored under
        // 'option.stuffX'.
        Pattern pattern = Pattern.compile("(option.stuff\\D)"); //$NON-NLS-1$
        // Unlike the configuration path, every tool's options are scanned here, and a later match
        // with the same key overwrites an earlier value.
        for (String key : optionsData.getListMapsOptions().keySet()) {
            for (LegacyDataOption lOption : optionsData.getListMapsOptions().get(key)) {
                Matcher m = pattern.matcher(lOption.getBaseId());
                if (m.find()) {
                    mapRtosPref.put(m.group(0), lOption.getValue());
                }
            }
        }
    }

}
