/*
 * Copies device and toolchain settings from a configuration settings provider into a project, and
 * collects the tool settings contributed by the BSP configuration's selected device.
 * updateToolchainDeviceOptions reads the architecture, version, device, core and CPU settings. It
 * builds a device attribute list, stores it on the project, and then applies the list returned by
 * getToolSettings. The device command setting is synced whether or not an architecture was found.
 */
package com.velrator.cdt.ddsc.internal.contentgen.utils;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.IConfigurationSettingsProviderCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolchainSettingUtils {

    private static final Logger logger = LoggerFactory.getLogger(ToolchainSettingUtils.class);

    private ToolchainSettingUtils() {
    }

    public static void updateToolchainDeviceOptions(IDDSCProject ddscProject,
            IConfigurationSettingsProviderCore settingsProvider, BspConfiguration bspConfiguration) {

        // A null project returns before any setting is read, so even the device command below is
        // not synced.
        if (ddscProject == null) {
            return;
        }

        String cpuCore = (String) settingsProvider.getSetting("#TargetARCHITECTURE#");

        // A missing or empty architecture skips the attributes and tool settings but still falls
        // through to the device command sync.
        if (cpuCore != null && !cpuCore.isEmpty()) {
            String fspVersion = (String) settingsProvider.getSetting("#FSPVersion#");
            SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
            String device = (String) settingsProvider.getSetting("#TargetName#");
            String coreId = (String) settingsProvider.getSetting("Core");
            String cpu = (String) settingsProvider.getSetting("CPU");
            DDSCDeviceInfoUtils utils = new DDSCDeviceInfoUtils(ddscProject.getDeviceFamilyContext());
            // Entries are added to the returned list directly, so it has to accept additions.
            List<StringPair> deviceAttributes = utils.getDeviceBuilderOptions(semVersion, device);
            // Only Core is skipped when unset; CPU, version, architecture and name are added even
            // if their values are null.
            if (coreId != null) {
                deviceAttributes.add(new StringPair("Core", coreId));
            }
            deviceAttributes.add(new StringPair("CPU", cpu));
            deviceAttributes.add(new StringPair("#FSPVersion#", fspVersion));
            deviceAttributes.add(new StringPair("#TargetARCHITECTURE#", cpuCore));
            deviceAttributes.add(new StringPair("#TargetName#", device));
            ddscProject.setDeviceAttributes(  cpuCore, deviceAttributes );

            ddscProject.applyToolSettings(getToolSettings(ddscProject, bspConfiguration));

        } else {
            logger.warn("Failed to set toolchain options, invalid toolchain or cpu-core."); //$NON-NLS-1$
        }

        // sync device command (if any) from the settings to the project
        Object key = settingsProvider.getSetting("#DeviceCommand#");
        // A null or non-String value leaves the project's device command unchanged.
        if (key instanceof String dc) {
            ddscProject.setTargetDeviceCommand(dc);
        }
    }

	/**
	 * Collect the tool settings contributed to the selected device of the BSP configuration.
	 */
	public static List<DdscToolSettings2> getToolSettings(IDDSCProject project,
			BspConfiguration bspConfig) {
		List<DdscToolSettings2> tools = new LinkedList<>();
		// A null configuration, a null project or a project without a compiler type yields an
		// empty list.
		if (bspConfig==null) {return tools;}
		CompilerType compilerType = project!=null ? project.getCompilerType() : null;
		if (compilerType==null) {return tools;}
		// Contributions are looked up by the enum constant's name.
		String compilerKey = compilerType.name();
		boolean isCppProject = project.isCppProject();
		BspDevice selectedDevice = bspConfig.getSelectedDevice();
		if (selectedDevice != null) {
			for (BspContribution contrib : selectedDevice.getContributions()) {
				List<DdscToolSettings2> part = contrib.getToolSettings(compilerKey, isCppProject);
				if (part != null && !part.isEmpty()) {
					// add at front, not tail
					tools.addAll(0, part);
				}
			}
		}
		return tools;
	}
}
