/*
 * Applies toolchain settings to a project and reads CMSIS-Zone core descriptions for a device. The
 * single-argument applyToolchainSettings gathers selected configuration properties and device
 * builder options into one attribute map. It then passes that map to the three-argument overload,
 * which sets the entry symbol and adds the device-family macro as a defined symbol. getDeviceCores
 * finds a per-device .rzone file under the versioned CMSIS-Zone support location and parses it,
 * and isTrustZoneSupported builds on it to check the configured core. Null inputs, a missing
 * location or file, and read or parse errors give an empty core list.
 */
package com.velrator.cdt.ddsc.contentgen.projectsettings;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.IDeviceFamilyConstants;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultToolchainSettingsContributor implements IToolchainSettingsContributor {

	private static final Logger logger = LoggerFactory.getLogger(DefaultToolchainSettingsContributor.class);

	/**
	 * Configuration property keys copied into the device attribute map; keys whose value is null
	 * are filtered out first, since Collectors.toMap rejects null values.
	 */
	private static final List<String> DEVICE_ATTRIBUTES = List.of(
			"Core", //$NON-NLS-1$
			"CPU", //$NON-NLS-1$
			"#FSPVersion#", //$NON-NLS-1$
			"#TargetARCHITECTURE#", //$NON-NLS-1$
			"#TargetName#" //$NON-NLS-1$
	);

	@Override
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings) {
		// Each kept value is cast to String. Builder options are put into this map afterwards, so
		// an option whose key equals one of these property keys replaces the property value.
		Map<String, String> deviceAttributes = DefaultToolchainSettingsContributor.DEVICE_ATTRIBUTES.stream()
				.filter(k -> configurationSettings.getPropertyValue(k) != null).collect(Collectors.toMap(Function.identity(),
						k -> (String) configurationSettings.getPropertyValue(k)));
		SemVersion fspVersion = SemVersion.getValidatedVersion((String)configurationSettings.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$
		String device = (String) configurationSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		// Builder options depend on both the validated FSP version and the target name; options
		// are added in stream order, so a later option replaces an earlier one with the same key.
		new DDSCDeviceInfoUtils(project.getDeviceFamilyContext()).getDeviceBuilderOptions(fspVersion, device).stream()
				.forEach(option -> deviceAttributes.put(option.getKey(), option.getValue()));
		applyToolchainSettings(project, configurationSettings, deviceAttributes);
	}

	/**
	 * Public overload taking a ready attribute map, so a caller with its own attributes can skip
	 * the configuration and device-info lookups. The entry symbol is always Reset_Handler, and the
	 * defined macro comes from the project's device-family context.
	 */
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings,
			Map<String, String> deviceAttributes) {
		IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
		IDeviceFamilyConstants constants = new DeviceFamilyConstants(project.getDeviceFamilyContext());
		toolchainSettingsDelegate.setEntrySymbol("Reset_Handler"); //$NON-NLS-1$
		toolchainSettingsDelegate.addDefinedSymbol(constants.getDeviceFamilyMacro());
	}

	@Override
	public List<ICmsisZoneDeviceCore> getDeviceCores(SemVersion fspVersion, String deviceName, String deviceFamily) {
		// A null version or device name returns an empty list before any support location is
		// looked up.
		if (fspVersion == null || deviceName == null) {
			return Collections.emptyList();
		}
		// Support locations are chosen by device family, then the CMSIS-Zone folder by FSP
		// version; a null path means no folder for that version, and the method falls through to
		// the empty list.
		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(deviceFamily);
		IPath zonePath = supportLocations.getVersionedCMSISZoneResourceLocation(fspVersion);
		if (zonePath != null) {
			// The file is zonePath/<deviceName>.rzone, so device name DEV gives
			// zonePath/DEV.rzone; a missing file or a directory of that name is skipped.
			File rzoneFile = zonePath.append(deviceName).addFileExtension("rzone").toFile(); //$NON-NLS-1$
			if (rzoneFile.isFile()) {
				// try-with-resources closes the stream whether parsing returns or throws; the
				// parser receives the file name along with the stream.
				try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
					ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
					return azone.getDevice().getCores();
				} catch (CmsisZoneException | IOException e) {
					logger.error("Error reading rzone file", e); //$NON-NLS-1$
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * True only when a core parsed from the rzone file has the same name as the Core property and
	 * reports TrustZone. No matching core, an empty core list or a null FSP version gives false.
	 * The device name comes from getCmsisZoneDeviceName, which subclasses can override.
	 */
	protected boolean isTrustZoneSupported(ConfigurationSettings configurationSettings, String deviceFamily)
	{
		String fspVersion = (String) configurationSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
		String coreName = (String) configurationSettings.getPropertyValue("Core"); //$NON-NLS-1$
		String deviceName = getCmsisZoneDeviceName(configurationSettings);
		// With duplicate core names, findAny may return any one of the matches.
		ICmsisZoneDeviceCore deviceCore = getDeviceCores(SemVersion.getValidatedVersion(fspVersion), deviceName, deviceFamily).stream().filter(core -> core.getName().equals(coreName)).findAny().orElse(null);
		if (deviceCore != null) {
			if (deviceCore.getHasTrustZone()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The rzone lookup name is read from the #DeviceCommand# property, not from #TargetName# as
	 * used for builder options.
	 */
	protected String getCmsisZoneDeviceName(ConfigurationSettings configurationSettings) {
		return (String) configurationSettings.getPropertyValue("#DeviceCommand#"); //$NON-NLS-1$
	}
}
