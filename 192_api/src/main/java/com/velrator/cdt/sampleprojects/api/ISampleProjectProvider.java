/*
 * Lists sample projects, reporting progress to an Eclipse progress monitor, and imports a chosen
 * one, returning the outcome as an IStatus.
 */
package com.velrator.cdt.sampleprojects.api;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface ISampleProjectProvider {
	public String getFamily();
	public List<ISampleProject> getSampleProjects(IProgressMonitor monitor);
	public IStatus importSampleProject(ISampleProject sampleProject);
}
