/*
 * Loads the IBuildInfoFactory objects contributed to one extension point once, when the class is
 * initialised. getFactory returns the first one that accepts both a compiler type and an IDE
 * project family. When none match, it returns DefaultBuildInfoFactory.
 */
package com.velrator.cdt.ddsc.standalone.nonui;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.DefaultBuildInfoFactory;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfoFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for obtaining registered factories.
 *
 */
public final class BuildInfoFactoryRegistry
{
    private static final Logger logger = LoggerFactory.getLogger(BuildInfoFactoryRegistry.class);

    private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.project.idegeneric.buildInfoFactory"; //$NON-NLS-1$

    /**
     * Filled only by the static block, in the order the registry returns elements, which decides
     * which factory wins when several match.
     */
    private static final List<IBuildInfoFactory> FACTORIES = new ArrayList<>();
    private static final IBuildInfoFactory DEFAULT_FACTORY = new DefaultBuildInfoFactory();
    static
    {
        // Runs at class initialisation and needs the platform extension registry. Elements not
        // named "factory" are skipped.
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
        for(IConfigurationElement element : elements)
        {
            if ("factory".equals(element.getName())) //$NON-NLS-1$
            {
                try
                {
                    IBuildInfoFactory factory = (IBuildInfoFactory) element.createExecutableExtension("class"); //$NON-NLS-1$
                    FACTORIES.add(factory);
                }
                catch(CoreException e)
                {
                    // A contribution that fails to load is logged and skipped, and the remaining
                    // ones still load.
                    logger.error("Failed to create IBuildInfoFactory extension", e); //$NON-NLS-1$
                }
            }
        }
    }

    private BuildInfoFactoryRegistry() { }


    public static IBuildInfoFactory getFactory(CompilerType compilerType, IdeProjectFamilyType ideProjectFamilyType)
    {
        for (IBuildInfoFactory factory : FACTORIES)
        {
            // Both checks must pass. The family is passed as given, even when the builder never
            // set it.
            if (factory.supports(compilerType) && factory.supportsIdeProjectFamilyType(ideProjectFamilyType))
            {
                return factory;
            }
        }

        // One shared default instance serves every caller that finds no match.
        return DEFAULT_FACTORY;
    }
}
