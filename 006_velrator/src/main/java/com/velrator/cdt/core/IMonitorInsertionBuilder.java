/*
 * Declares a build operation that takes a configuration description, an iterable of labeled source
 * line locations and a progress monitor, and may throw CoreException.
 */
package com.velrator.cdt.core;

import com.velrator.commons.source.ILabeledSourceLineLocation;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IMonitorInsertionBuilder {

	
	public void buildWithMonitorPositions(ICConfigurationDescription cfgd, Iterable<ILabeledSourceLineLocation> positions, IProgressMonitor monitor) throws CoreException;
}
