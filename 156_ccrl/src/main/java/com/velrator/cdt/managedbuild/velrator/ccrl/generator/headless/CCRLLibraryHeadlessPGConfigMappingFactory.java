package com.velrator.cdt.managedbuild.velrator.ccrl.generator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Factory for creating build configuration mapping
 */
public class CCRLLibraryHeadlessPGConfigMappingFactory implements IHeadlessPGBuildConfigMappingFactory {

  /**
   * Returning null makes the caller skip HardwareDebug even if the model requests it.
   */
  @Override
  public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
    // No hardware debug configuration for library projects
    return null;
  }

  /**
   * With no launch type, Debug for libraries never gets a sub type, even if one is requested
   * through the lookup.
   */
  @Override
  public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
    // This does not have launch sub type to be set
    return new MBSBuildConfigMapping(
      "com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration", //$NON-NLS-1$
      "Debug", //$NON-NLS-1$
      null );  // always null
  }

  @Override
  public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
    // This does not have launch sub type to be set
    return new MBSBuildConfigMapping(
      "com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration", //$NON-NLS-1$
      "Release", //$NON-NLS-1$
      null );  // always null
  }

}
