/*
 * Device (processor) property tab for ASSP GCC configurations. The tab accepts a configuration
 * only if its toolchain base id contains the ASSP GCC toolchain prefix. It reads and writes the
 * selected device through one toolchain option, the device name option. The project generation
 * model is handled through the ASSP adapter factory, and the generator's bundle serves as the
 * source bundle.
 */
package com.velrator.cdt.managedbuild.re.ui.tabs;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.internal.ui.AsspGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceTab;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * the Device (processor) settings tab for ARM_RE
 */
public class AsspDeviceTab extends AbstractDeviceTab<AsspProjectGenerationModel> {

  public AsspDeviceTab() {
    // The string is the same id the ASSP migrations return from getXmiToolchainId.
    super(AsspProjectGenerationModel.class, "ARM_RE");
  }

  @Override
  protected boolean isApplicableToToolchain(IConfiguration config) {
    // A configuration with no toolchain is treated as not applicable instead of failing.
    IToolChain toolchain = config.getToolChain();
    if (toolchain != null) {
      String baseToolchainId = toolchain.getBaseId();
      // Matching is by substring, so a base id such as the ASSP GCC prefix followed by ".exe"
      // still matches.
      return (baseToolchainId.contains("com.velrator.cdt.managedbuild.assp.toolchain.gcc"));
    }
    return false;
  }

  @Override
  protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> getPGAdapterFactory() {
    // A new ASSP adapter factory is built on each call, and the raw cast fits it to the generic
    // return type.
    return (IManagedBuildProjectGenerationModelAdapterFactory) new AsspGccPGModelAdapterFactory();
  }

  /* (non-Javadoc)
   * @see com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceTab#getDevice(org.eclipse.cdt.managedbuilder.core.IConfiguration)
   */
  @Override
  protected @Nullable String getDevice(@NonNull IConfiguration config) {
    // Stays null if reading the option throws, so callers must handle a missing device.
    String device = null;

    IToolChain toolchain = config.getToolChain();
    // Both getDevice and setDevice look up the option by this id, so they read and write the same
    // setting.
    IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.deviceName");
    try {
      device = option.getStringValue();
    } catch (BuildException e2) {
      // The exception is logged and not rethrown, and the method then returns the null set above.
      AsspGccMBUIPluginUtils.logException("Unable to find option", e2);
    }
    return device;
  }

  @Override
  protected Bundle getSourceBundle() {
    // The library project generator's bundle is used here, while AsspToolchainTab uses
    // AsspGccProjectGenerator's bundle.
    return FrameworkUtil.getBundle(AsspGccLibraryProjectGenerator.class);
  }
  /**
   * No model values are filled from the configuration, so the model keeps only what the base class
   * sets.
   */
  @Override
  protected void setNonPersitentModelValues(IConfiguration config, AsspProjectGenerationModel pgModel) {}

/* (non-Javadoc)
 * @see com.velrator.cdt.managedbuild.ui.properties.AbstractDeviceTab#setDevice(org.eclipse.cdt.managedbuilder.core.IConfiguration, com.velrator.cdt.build.core.projectgenerator.IPGDevice)
 */
  @Override
  protected void setDevice(@NonNull IConfiguration config, @NonNull IPGDevice device) {
    IToolChain toolchain = config.getToolChain();
    IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.deviceName");
    // The stored value is the device's builder device name, which is what getDevice later reads
    // back.
    ManagedBuildManager.setOption(config, toolchain, option, device.getBuilderDeviceName());
  }
}
