package com.velrator.cdt.qe.project.config.proxy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Contract for providers plugged in through the qeConfigProvider extension point, and also
 * implemented by the proxy manager that dispatches to them.
 */
public interface IProjectConfigurationProvider {
    /**
     * Checks if this registered provider can extract info from the specified
     * project.
     *
     * @param project  Eclipse project that is checked
     * @return boolean provider can extract the info from the project
     */
    public boolean appliesTo(IProject project);

    /**
     * Provides the project configuration for the specified project.
     *
     * @param project
     *            Eclipse project that is checked
     *
     * @return the project configuration for the specified project.
     */
    public IProjectConfiguration getConfig(IProject project, IProgressMonitor pm);

    /**
     * Allows to add a listener that will be notified on any project configuration
     * change.
     */
    public void addListener(IProjectConfigurationListener l, IProject project);

    /**
     * Allows to remove a listener to not be notified any more on any project
     * configuration change.
     */
    public void removeListener(IProjectConfigurationListener l, IProject project);
}
