package com.velrator.cdt.ddsc.projectwizard.pages.projectdetails;

/**
 * Registers a event when the project name changed.
 */
public interface IProjectNameChangedListener {
    /**
     * Called with the text now in the name field; implementations may read the control itself
     * instead of this argument.
     */
    void projectNameChanged(String newName);
    void projectLocationChanged(String newLocation);
}
