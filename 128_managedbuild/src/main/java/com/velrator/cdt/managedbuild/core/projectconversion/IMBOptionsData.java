package com.velrator.cdt.managedbuild.core.projectconversion;

/**
 * Interface for arbitrary build system option data.
 *
 *
 */
public interface IMBOptionsData {
	// no methods needed
}
