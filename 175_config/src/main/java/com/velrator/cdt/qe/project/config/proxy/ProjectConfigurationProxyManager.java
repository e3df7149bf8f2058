/*
 * A lazily created singleton that fronts every provider loaded once by
 * ProjectConfigProviderRegistry. Queries go to the providers in registry order, and the first
 * provider that applies to a project supplies its configuration. When none applies, the empty null
 * object is returned. Listener registration and removal are passed to every provider.
 */
package com.velrator.cdt.qe.project.config.proxy;

import com.velrator.cdt.qe.project.config.registry.ProjectConfigProviderRegistry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectConfigurationProxyManager implements IProjectConfigurationProvider {

    // ====================
    // Attributes
    // ====================

    /**
     * singleton instance.
     */
    private static ProjectConfigurationProxyManager fInstance;

    /**
     * all registered providers.
     */
    private final ProjectConfigProviderRegistry fRegistry;

    // ====================
    // Methods
    // ====================

    /**
     * Hide constructor because of singleton.
     */
    private ProjectConfigurationProxyManager() {
        // Providers are read from the extension registry only here, so this manager never sees
        // contributions added after it is built.
        fRegistry = new ProjectConfigProviderRegistry();
    }

    /**
     * Returns the instance of this class as singleton.
     *
     * @return the instance of this class
     */
    public static IProjectConfigurationProvider getInstance() {
        // This is the cheap check; createInstance repeats it under the class lock so that only one
        // manager is ever constructed.
        if (fInstance == null) {
            createInstance();
        }
        return fInstance;
    }

    /**
     * Create instance in a synchronized block.
     */
    private static synchronized void createInstance() {
        if (fInstance == null) {
            fInstance = new ProjectConfigurationProxyManager();
        }
    }

    @Override
    public boolean appliesTo(IProject project) {
        // This returns true only for a non-null project that at least one provider accepts, and a
        // null project never reaches a provider.
        if (project != null && fRegistry.getProviders().stream().anyMatch(prv -> prv.appliesTo(project))) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("resource")
    @Override
    public IProjectConfiguration getConfig(IProject project, IProgressMonitor pm) {
        // Order decides the result: if two providers apply, only the one listed first is asked for
        // its configuration.
        return fRegistry.getProviders().stream()
                .filter(prv -> prv.appliesTo(project))
                .findFirst()
                .map(prv -> prv.getConfig(project, pm))
                .orElse(EmptyProjectConfiguration.INSTANCE);
    }

    @Override
    public void addListener(IProjectConfigurationListener listener, IProject project) {
        if (project != null) {
            // The listener goes to every provider, not just the applicable ones, so undoing it
            // needs removeListener with the same project.
            fRegistry.getProviders().forEach(prv -> prv.addListener(listener, project));
        }

    }

    @Override
    public void removeListener(IProjectConfigurationListener listener, IProject project) {
        if (project != null) {
            fRegistry.getProviders().forEach(prv -> prv.removeListener(listener, project));
        }
    }
}
