/*
 * Extends the ARM device settings delegate so that the device constants it sets for a build
 * configuration also include the large code model. The RZ/A toolchain contributor hands it the
 * device attributes.
 */
package com.velrator.cdt.rz.ddsc.contentgen.toolchainsettings;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;

/**
 * The Class RzaDeviceSettingsDelegate is the settings delegate for the RZA devices.
 */
public class RzaDeviceSettingsDelegate extends ArmDdscDeviceSettingsDelegate {

	/**
	 * Instantiates a new RzaDeviceSettingsDelegate.
	 *
	 * @param project the DDSC project
	 */
	public RzaDeviceSettingsDelegate(IDDSCProject project) {
		super(project);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscDeviceSettingsDelegate#setDeviceConstants(org.eclipse.core.resources.IBuildConfiguration, com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings)
	 */
	@Override
	protected void setDeviceConstants(IBuildConfiguration buildConfig, IArmDdscToolchainSettings toolchainSettings) throws DdscToolchainSettingsException {
		super.setDeviceConstants(buildConfig, toolchainSettings);
		// This runs after the base constants are set, so it comes last and the base call cannot
		// replace it.
		toolchainSettings.setCodeModel(buildConfig, IArmDdscToolchainSettings.CodeModelOption.LARGE);
	}

}
