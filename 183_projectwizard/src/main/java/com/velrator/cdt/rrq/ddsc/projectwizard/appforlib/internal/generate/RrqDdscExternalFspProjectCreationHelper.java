/*
 * Customizes how processor settings are set up when an external-FSP application project is created
 * for a library. The default handling runs first. Then, if both the application's and the
 * library's toolchain settings are ARM-specific, the application configuration takes the library
 * configuration's processor, floating point and DSP values.
 */
package com.velrator.cdt.rrq.ddsc.projectwizard.appforlib.internal.generate;

import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.DefaultDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;

/**
 * The project creation helper class for RRQ device.
 *
 */
public class RrqDdscExternalFspProjectCreationHelper extends DefaultDdscExternalFspProjectCreationHelper {

	@Override
	public void setProcessorAndFloatingPoint(IDdscToolchainSettings buildSettings, IBuildConfiguration config,
			IDdscToolchainSettings buildSettingsLib, IBuildConfiguration configLib)
					throws DdscToolchainSettingsException {
		// Runs first, so the values copied below override whatever the default handling gives the
		// application configuration.
		super.setProcessorAndFloatingPoint(buildSettings, config, buildSettingsLib, configLib);
		// Copy the processor, floating point and DSP settings from the library for RRQ
		if (buildSettings instanceof IArmDdscToolchainSettings buildSettingsArm
				&& buildSettingsLib instanceof IArmDdscToolchainSettings buildSettingsLibArm) {
			// Each value is read from the library configuration and written to the application
			// configuration.
			buildSettingsArm.setProcessor(config, buildSettingsLibArm.getProcessor(configLib));
			buildSettingsArm.setFloatingPoint(config, buildSettingsLibArm.getFloatingPoint(configLib));
			buildSettingsArm.setDsp(config, buildSettingsLibArm.getDsp(configLib));
		}
	}
}
