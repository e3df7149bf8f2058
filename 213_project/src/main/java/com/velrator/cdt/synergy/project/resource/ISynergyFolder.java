/*
 * Marker type for folder containers that adds no members to ISynergyContainer.
 */
package com.velrator.cdt.synergy.project.resource;

public interface ISynergyFolder extends ISynergyContainer {


}
