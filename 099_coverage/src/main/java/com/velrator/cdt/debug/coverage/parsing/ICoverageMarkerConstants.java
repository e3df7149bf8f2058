/*
 * Defines the id strings of four marker types, so code that creates or looks up coverage markers
 * uses the same spelling for each type.
 */
package com.velrator.cdt.debug.coverage.parsing;

/**
 * These constants represent the coverage markers ids
 * 
 */
public interface ICoverageMarkerConstants {

	//markers
	public static final String UNCOVER_MARKER_TYPE = "com.velrator.cdt.debug.coverage.lineUnCoverMarker";

	public static final String COVER_MARKER_TYPE = "com.velrator.cdt.debug.coverage.lineCoverMarker";
	
	public static final String COVERAGE_MARKER_TYPE = "com.velrator.cdt.debug.coverage.CoverageMarker";
	
	public static final String BRANCH_COVER_MARKER_TYPE = "com.velrator.cdt.debug.coverage.lineBranchedMarker";
	
}
