/*
 * Resolves the device name stored in a project's managed build configuration. Each public entry
 * point first picks an IConfiguration, either the first configuration of the project description
 * or one matching the caller's cfg. It then hands that configuration to getDeviceName, which reads
 * either the device-command option (passed through extractDeviceName) or the device-name option.
 * When there is no project description or no such option, the result is an empty string. A
 * BuildException is logged and also yields the empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.device;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.common.utils.AbstractProjectDeviceNameProvider;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class VelratorCCRLDeviceNameProvider extends AbstractProjectDeviceNameProvider {

  public VelratorCCRLDeviceNameProvider() {
  }

  @Override
  public String getProjectDevice(IProject project) {
    IConfiguration config = getConfiguration(project);
    // The one-argument form always asks for the short name, so the value comes from the
    // device-command option.
    return getDeviceName(config, true);
  }

  private IConfiguration getConfiguration(IProject project) {
    IConfiguration config = null;
    ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
    if (desc != null) {
      ICConfigurationDescription[] configDeis = desc.getConfigurations();
      // Uses the first configuration in the description's array rather than a selected one; config
      // stays null when the project has no description.
      config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
    }
    return config;
  }

  private String getDeviceName(IConfiguration config, boolean shortName) {
    String deviceName = "";
    if (config != null) {
      // shortName true reads deviceCommand and runs its value through the inherited
      // extractDeviceName; false returns the deviceName option value unchanged.
      IOption option = VelratorToolUtilities.getOptionById(config, shortName
          ? "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceCommand"
          : "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
      if (option != null) {
        try {
          deviceName = shortName ? this.extractDeviceName(option.getStringValue())
              : option.getStringValue();
        } catch (BuildException e) {
          CCRLMBPluginUtils.logException("", e);
        }
      }
    }
    return deviceName;
  }

  @Override
  public String getProjectDevice(IProject project, IConfiguration cfg, boolean shortName) {
    IConfiguration config = null;
    ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
    if (desc != null) {
      ICConfigurationDescription[] configDeis = desc.getConfigurations();
      for (ICConfigurationDescription configDes : configDeis) {
        IConfiguration configTmp = ManagedBuildManager.getConfigurationForDescription(configDes);
        // Each description is mapped back to its IConfiguration and compared with the caller's
        // cfg; the first equal one wins.
        if (configTmp.equals(cfg)) {
          config = configTmp;
          break;
        }
      }
      // When no configuration equals cfg, the first configuration of the description is used
      // instead, as in the single-configuration lookup.
      if (config == null) {
        config = ManagedBuildManager.getConfigurationForDescription(configDeis[0]);
      }
    }
    return getDeviceName(config, shortName);
  }

  @Override
  public String getProjectDevice(IProject project, boolean shortName) {
    IConfiguration config = getConfiguration(project);
    return getDeviceName(config, shortName);
  }
}
