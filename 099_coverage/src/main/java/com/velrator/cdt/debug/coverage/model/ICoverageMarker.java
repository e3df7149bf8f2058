package com.velrator.cdt.debug.coverage.model;

/**
 * This interface represents the model information for the markers.
 */
public interface ICoverageMarker {	
	
}
