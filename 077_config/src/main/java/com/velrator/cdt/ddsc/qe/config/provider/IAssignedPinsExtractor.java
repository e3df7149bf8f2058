package com.velrator.cdt.ddsc.qe.config.provider;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Assigned pin extractor interface.
 *
 * Instances provide a mechanism to extract assigned pins from a project.
 */
public interface IAssignedPinsExtractor {
	/**
	 * Extracts assigned pins from the underlying project as key/value pairs.
	 *
	 * @param pm progress monitor.
	 * @return mapping of assigned pins.
	 */
	Map<String, String> extract(IProgressMonitor pm);
}
