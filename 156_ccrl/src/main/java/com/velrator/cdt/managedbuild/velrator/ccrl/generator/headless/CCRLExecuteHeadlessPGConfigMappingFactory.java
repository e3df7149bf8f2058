package com.velrator.cdt.managedbuild.velrator.ccrl.generator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Factory for creating build configuration mapping
 */
public class CCRLExecuteHeadlessPGConfigMappingFactory implements IHeadlessPGBuildConfigMappingFactory {

  /**
   * The last argument is the default launch sub type; it is kept only if it applies to the device.
   */
  @Override
  public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
    return new MBSBuildConfigMapping(
      "com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration", //$NON-NLS-1$
      "HardwareDebug",
      "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
      "com.velrator.hardwaredebug.rl78.e2"); //$NON-NLS-1$
  }

  /**
   * No default sub type here, so the first applicable simulator sub type is chosen.
   */
  @Override
  public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
    // This does not have launch sub type to be set
    return new MBSBuildConfigMapping(
      "com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration", //$NON-NLS-1$
      "Debug",
      "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType"); //$NON-NLS-1$
  }

  /**
   * A null launch type makes the sub type lookup return nothing.
   */
  @Override
  public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
    // This does not have launch sub type to be set
    return new MBSBuildConfigMapping(
      "com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration", //$NON-NLS-1$
      "Release", //$NON-NLS-1$
      null );  // always null
  }

}
