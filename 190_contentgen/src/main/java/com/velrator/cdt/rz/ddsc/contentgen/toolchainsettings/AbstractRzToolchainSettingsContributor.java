package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.DefaultToolchainSettingsContributor;
import com.velrator.cdt.ddsc.ddsccommon.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.ddsccommon.constants.IDeviceFamilyConstants;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate;

import java.util.Map;

import org.eclipse.core.runtime.Path;

/**
 * The Class AbstractRzToolchainSettingsContributor.
 */
abstract class AbstractRzToolchainSettingsContributor extends DefaultToolchainSettingsContributor {
	
	/** {@inheritDoc} */
	@Override
	public void applyToolchainSettings(IDDSCProject project, ConfigurationSettings configurationSettings, Map<String, String> deviceAttributes) {
		// The shared defaults are applied first so that the include path removals and TrustZone
		// symbols below act on them rather than being overwritten.
		super.applyToolchainSettings(project, configurationSettings, deviceAttributes);
		IToolchainSettingsDelegate toolchainSettingsDelegate = project.getToolchainSettingsDelegate();
		IDeviceFamilyConstants constants = new DeviceFamilyConstants(project.getDeviceFamilyContext());
		// The generic generate and src include paths are dropped after the base setup has added
		// them.
		toolchainSettingsDelegate.removeIncludePath(new Path("${ProjDirPath}/generate"));
		toolchainSettingsDelegate.removeIncludePath(new Path("${ProjDirPath}/src"));
		// Trustzone
		if (project.isSecureProject()) {
			// A secure project gets only the secure macro, while a non secure one also links
			// "secure.o" from its secure partner. A project that is neither gets no TrustZone
			// settings.
			toolchainSettingsDelegate.addDefinedSymbol(constants.getTzSecureMacro());
		} else if (project.isNonSecureProject()) {
			toolchainSettingsDelegate.addDefinedSymbol(constants.getTzNonSecureMacro());
			toolchainSettingsDelegate.addObjectFile("secure.o");
		}
	}
	
	/**
	 * Gets the device settings delegate for the given project.
	 *
	 * @param project the DDSC project
	 * @return the device settings delegate
	 */
	public IDeviceSettingsDelegate getDeviceSettingsDelegate(IDDSCProject project) {
		return new ArmDdscDeviceSettingsDelegate(project);
	}

	/**
	 * Gets the CMSIS zone device name from the target name property.
	 *
	 * @param configurationSettings the configuration settings
	 * @return the device name
	 */
	public String getCmsisZoneDeviceName(ConfigurationSettings configurationSettings) {
		// The target name property doubles as the CMSIS zone device name; the cast fails if a non
		// String value is stored.
		return (String) configurationSettings.getPropertyValue("#TargetName#"); 
	}

}
