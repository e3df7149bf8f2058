package com.velrator.cdt.ddsc.internal.project.resource;

/**
 * DDSC view model project.
 */
public interface IDDSCProjectContainer extends IDDSCContainer {
    // No need for any additions
}
