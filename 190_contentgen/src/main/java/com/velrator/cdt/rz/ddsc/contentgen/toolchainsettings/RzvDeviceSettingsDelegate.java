package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.Map;

import org.eclipse.core.resources.IBuildConfiguration;

/**
 * The Class RzvDeviceSettingsDelegate is the settings delegate for the RZ/V devices.
 */
public class RzvDeviceSettingsDelegate extends ArmDdscDeviceSettingsDelegate {

	/** The Sub core secure start state flag. */
	private boolean fHasSubCoreSecureStartState = false;

	/**
	 * Instantiates a new RzvDeviceSettingsDelegate.
	 *
	 * @param project the DDSC project
	 */
	public RzvDeviceSettingsDelegate(IDDSCProject project) {
		super(project);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate#setDeviceAttributes(java.util.Map)
	 */
	@Override
	public void setDeviceAttributes(Map<String, String> deviceAttributes) {
		// Only the exact string "true" sets the flag, and it is captured before the parent call so
		// that setDeviceConstants can use it later.
		fHasSubCoreSecureStartState = Boolean.TRUE.toString().equals(deviceAttributes.get("subCoreSecureStartState"));
		super.setDeviceAttributes(deviceAttributes);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate#setDeviceConstants(org.eclipse.core.resources.IBuildConfiguration, com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings)
	 */
	@Override
	protected void setDeviceConstants(IBuildConfiguration buildConfig, IArmDdscToolchainSettings toolchainSettings) throws DdscToolchainSettingsException {
		super.setDeviceConstants(buildConfig, toolchainSettings);
		// CMSE is added after the parent constants, and only for a sub core secure start state.
		if(fHasSubCoreSecureStartState) {
			toolchainSettings.enableCompilerCmse(buildConfig, true);
		}
	}
}
