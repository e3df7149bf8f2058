package com.velrator.cdt.qe.project.config.proxy;

import org.eclipse.core.resources.IProject;

/**
 * Passed to listeners when a provider reports that a project's configuration changed.
 */
public interface IProjectConfigurationEvent {
    public enum EventType {
        /**
         * UPDATED is the only event kind, so getType returns it by default.
         */
        UPDATED
    }

    /**
     * Returns the type of Prject Configuration Event.
     *
     * @return the type of Prject Configuration Event
     */
    public default EventType getType() {
        return EventType.UPDATED;
    }

    /**
     * Returns the IProject associated with Project Configuration Event.
     *
     * @return - the IProject associated with Project Configuration Event.
     */
    public IProject getProject();
}
