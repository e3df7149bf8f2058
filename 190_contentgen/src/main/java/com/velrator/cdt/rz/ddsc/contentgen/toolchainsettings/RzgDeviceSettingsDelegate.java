package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.Map;

import org.eclipse.core.resources.IBuildConfiguration;

/**
 * The Class RzgDeviceSettingsDelegate is the settings delegate for the RZ/G devices.
 */
public class RzgDeviceSettingsDelegate extends ArmDdscDeviceSettingsDelegate {

	/** The Sub core secure start state flag. */
	private boolean fHasSubCoreSecureStartState = false;

	/**
	 * Instantiates a new RzgDeviceSettingsDelegate.
	 * @param project The project to configure
	 */
	public RzgDeviceSettingsDelegate(IDDSCProject project) {
		super(project);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate#setDeviceAttributes(java.util.Map)
	 */
	@Override
	public void setDeviceAttributes(Map<String, String> deviceAttributes) {
		// Only the exact string "true" sets the flag; a missing key or any other value clears it.
		// It is read before the parent call so it is ready when the constants are set later.
		fHasSubCoreSecureStartState = Boolean.TRUE.toString().equals(deviceAttributes.get("subCoreSecureStartState"));
		super.setDeviceAttributes(deviceAttributes);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate#setDeviceConstants(org.eclipse.core.resources.IBuildConfiguration, com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings)
	 */
	@Override
	protected void setDeviceConstants(IBuildConfiguration buildConfig, IArmDdscToolchainSettings toolchainSettings) throws DdscToolchainSettingsException {
		super.setDeviceConstants(buildConfig, toolchainSettings);
		// CMSE is enabled only when the sub core secure start state attribute was "true", and it
		// is added on top of the parent constants.
		if(fHasSubCoreSecureStartState) {
			toolchainSettings.enableCompilerCmse(buildConfig, true);
		}
	}
}
