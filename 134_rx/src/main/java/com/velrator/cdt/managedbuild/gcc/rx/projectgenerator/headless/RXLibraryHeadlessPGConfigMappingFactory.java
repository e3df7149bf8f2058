/*
 * Mapping factory for library projects, which provide Debug and Release configurations without
 * launch types.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;

import org.eclipse.jdt.annotation.Nullable;

public class RXLibraryHeadlessPGConfigMappingFactory implements IHeadlessPGBuildConfigMappingFactory
{
    @Override
    public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping()
    {
        // Returning null makes getConfigMappings skip any HardwareDebug request for a library.
        return null;
    }

    @Override
    public @Nullable IBuildConfigurationMapping createDebugConfigMapping()
    {
        // The null launch type argument leaves getDebugConfigurationMapping with no subtypes to
        // apply. An explicitly requested subtype is still set on it.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update", "Debug", null); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createReleaseConfigMapping()
    {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.release.update", "Release", null); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
