/*
 * Copies the processor, floating-point and DSP settings of the library project's configuration
 * onto the application project's configuration. This runs after the base class's own processor and
 * floating-point setup. An application built against an external FSP library then uses the
 * library's values.
 */
package com.velrator.cdt.re.ddsc.projectwizard.appforlib.internal.generate;

import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.DefaultDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;

/**
 * This class helps creating an external FSP project for RE family.
 *
 */
public class ReDdscExternalFspProjectCreationHelper extends DefaultDdscExternalFspProjectCreationHelper {

  @Override
  public void setProcessorAndFloatingPoint(IDdscToolchainSettings settings, IBuildConfiguration config,
      IDdscToolchainSettings settingsLib, IBuildConfiguration configLib) throws DdscToolchainSettingsException {
    // Runs first so that the three values copied below override whatever the base class set.
    super.setProcessorAndFloatingPoint(settings, config, settingsLib, configLib);

    // Only ARM toolchain settings on both sides carry these values; for any other pair the base
    // class result stands unchanged.
    if ((settings instanceof IArmDdscToolchainSettings) && (settingsLib instanceof IArmDdscToolchainSettings)) {
      IArmDdscToolchainSettings armSettings = (IArmDdscToolchainSettings) settings;
      IArmDdscToolchainSettings armSettingsLib = (IArmDdscToolchainSettings) settingsLib;
      armSettings.setProcessor(config, armSettingsLib.getProcessor(configLib));
      armSettings.setFloatingPoint(config, armSettingsLib.getFloatingPoint(configLib));
      armSettings.setDsp(config, armSettingsLib.getDsp(configLib));
    }
  }

}
