/*
 * Builds the list of configuration providers contributed to this bundle's provider extension
 * point, doing so once when the registry is constructed. It instantiates each contribution's class
 * attribute, and getProviders hands the result to ProjectConfigurationProxyManager as a read-only
 * list.
 */
package com.velrator.cdt.qe.project.config.registry;

import com.velrator.cdt.qe.project.config.BundleUtils;
import com.velrator.cdt.qe.project.config.proxy.IProjectConfigurationProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

public class ProjectConfigProviderRegistry {
    /**
     * This is appended to the bundle's symbolic name to form the full extension point id.
     */
    private static final String PROVIDER_EXT_POINT_ID = ".qeConfigProvider"; //$NON-NLS-1$
    private static final String ATTR_CLASS = "class";

    /**
     * all registered providers.
     */
    private List<IProjectConfigurationProvider> fProviders;

    public ProjectConfigProviderRegistry() {
        loadProviders();
    }

    public List<IProjectConfigurationProvider> getProviders() {
        // The view is read-only, and the list behind it is filled only by loadProviders during
        // construction.
        return Collections.unmodifiableList(fProviders);
    }

    private void loadProviders() {
        fProviders = new ArrayList<IProjectConfigurationProvider>();

        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint(FrameworkUtil.getBundle(getClass()).getSymbolicName() + PROVIDER_EXT_POINT_ID);
        for (IExtension extension : point.getExtensions()) {
            for (IConfigurationElement element : extension.getConfigurationElements()) {
                Object executable = null;
                try {
                    // A failed instantiation is logged and that element is skipped, so the
                    // remaining contributions still load.
                    executable = element.createExecutableExtension(ATTR_CLASS);
                } catch (CoreException e) {
                    BundleUtils.log(e);
                }
                // Objects that do not implement the provider interface are dropped without
                // logging, and kept providers follow the registry's extension and element order.
                if (executable != null && executable instanceof IProjectConfigurationProvider) {
                    IProjectConfigurationProvider provider = (IProjectConfigurationProvider) executable;
                    fProviders.add(provider);

                }
            }
        }
    }
}
