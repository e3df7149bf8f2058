/*
 * Supplies the build configuration mapping for each of the three configuration kinds that
 * getConfigMappings can request; a null result means that kind is not offered.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;

import org.eclipse.jdt.annotation.Nullable;

public interface IHeadlessPGBuildConfigMappingFactory
{
    @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping();

    @Nullable IBuildConfigurationMapping createDebugConfigMapping();

    @Nullable IBuildConfigurationMapping createReleaseConfigMapping();
}
