package com.velrator.cdt.build.core.projectconverter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * A single step that converts a project; the returned status carries the outcome to the caller.
 */
public interface IProjectConverter {
	/**
	 * Runs the project conversion.
	 * 
	 * @param monitor the progress monitor
	 * @return the status of the conversion
	 * @throws CoreException
	 */
	public IStatus convert(IProgressMonitor monitor) throws CoreException;
}
