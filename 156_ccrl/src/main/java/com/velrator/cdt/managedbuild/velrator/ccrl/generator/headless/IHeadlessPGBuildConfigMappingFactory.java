package com.velrator.cdt.managedbuild.velrator.ccrl.generator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Factory for creating build configuration mapping
 */
public interface IHeadlessPGBuildConfigMappingFactory {

  /**
   * Create a configuration mapping for Hardware Debug configurations
   * @return A configuration mapping or null if not supported
   */
  public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping();

  /**
   * Create a configuration mapping for Debug configurations
   * @return A configuration mapping or null if not supported
   */
  public @Nullable IBuildConfigurationMapping createDebugConfigMapping();

  /**
   * Create a configuration mapping for Release configurations
   * @return A configuration mapping or null if not supported
   */
  public @Nullable IBuildConfigurationMapping createReleaseConfigMapping();

}
