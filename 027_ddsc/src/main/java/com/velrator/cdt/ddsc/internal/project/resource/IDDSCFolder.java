package com.velrator.cdt.ddsc.internal.project.resource;

/**
 * DDSC view model folder.
 */
public interface IDDSCFolder extends IDDSCContainer {
    // No need for any additions
}
