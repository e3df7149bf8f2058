package com.velrator.cdt.synergy.project.resource;

/**
 *
 * The root container for user entries.
 *
 */
public interface ISynergyProjectContainer extends ISynergyContainer {


}
