/*
 * Receives an event when a project's configuration changes.
 */
package com.velrator.cdt.qe.project.config.proxy;

public interface IProjectConfigurationListener {
    public void projectConfigChanged(IProjectConfigurationEvent event);
}
