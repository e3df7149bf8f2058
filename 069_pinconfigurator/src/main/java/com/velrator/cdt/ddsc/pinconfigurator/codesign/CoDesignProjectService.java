/*
 * Exposes an OSGi singleton service, activated immediately, that Pin Configurator calls to open a
 * project's DDSC configuration. It resolves the project through CoDesignUtils and builds a
 * DDSCConfiguration.
 */
package com.velrator.cdt.ddsc.pinconfigurator.codesign;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.tools.pinconfigurator.api.IPinCoDesignProjectService;

import org.eclipse.core.runtime.CoreException;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ServiceScope;

/**
 * Service for integration with Pin Configurator to support Peripheral Configurator project co-design.
 */
@SuppressWarnings({"javadoc", "nls"})
@Component(service = IPinCoDesignProjectService.class, scope = ServiceScope.SINGLETON, immediate = true)
public class CoDesignProjectService implements IPinCoDesignProjectService
{

    @Override
    public void openDDSCConfiguration(String projectId) throws CoreException
    {
        // The instance is not kept: its constructor runs initialize, which refreshes the project
        // configuration file. Passing null leaves the generated FSP version unset.
        new DDSCConfiguration(
            CoDesignUtils.getDdscProject(projectId, CommonProjectUtils.getProjectConfigurationFileName()), null);
    }

}
