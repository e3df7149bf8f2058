/*
 * Extends the default external FSP creation helper so that, after the default processor and
 * floating-point setup, the executable's build configuration takes the processor and
 * floating-point values read from the library's build configuration. The copy happens only when
 * both settings objects are ARM toolchain settings; otherwise only the default setup applies.
 */
package com.velrator.cdt.ra.projectwizardra.appforlib.internal.wizard;

import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.DefaultDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;

public class RaDdscExternalFspProjectCreationHelper extends DefaultDdscExternalFspProjectCreationHelper {

  @Override
  public void setProcessorAndFloatingPoint(IDdscToolchainSettings settings, IBuildConfiguration buildConfig,
                                           IDdscToolchainSettings settingsLib, IBuildConfiguration buildConfigLib)
      throws DdscToolchainSettingsException {
    // The default setup runs first, so the values copied below take precedence over any it set on
    // the executable configuration.
    super.setProcessorAndFloatingPoint(settings, buildConfig, settingsLib, buildConfigLib);

    // If either settings object is not ARM settings, nothing is copied and no error is raised.
    if (settings instanceof IArmDdscToolchainSettings) {
      IArmDdscToolchainSettings exeSettings = (IArmDdscToolchainSettings) settings;
      if (settingsLib instanceof IArmDdscToolchainSettings) {
        IArmDdscToolchainSettings libSettings = (IArmDdscToolchainSettings) settingsLib;

        exeSettings.setProcessor(buildConfig, libSettings.getProcessor(buildConfigLib));
        exeSettings.setFloatingPoint(buildConfig, libSettings.getFloatingPoint(buildConfigLib));
      }
    }
  }

}
