/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder):
 * building selected files. The compiler runs of the internal builder are not rebuilt here: the files are marked
 * changed and their projects built incrementally by their builders. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class GeneratedMakefileBuilder {
	private static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.core"; //$NON-NLS-1$

	/** Marks the files changed, so that the next build compiles them again. */
	public void cleanFiles(List<IFile> files, IProgressMonitor monitor) {
		for (IFile file : files) {
			try {
				file.touch(monitor);
			} catch (CoreException e) {
				// a file that cannot be touched is built as it is
			}
		}
	}

	/** Builds the projects of the files incrementally; the status holds the failures. */
	public IStatus invokeInternalBuilder(List<IFile> files, IProgressMonitor monitor) {
		Set<IProject> projects = new LinkedHashSet<>();
		for (IFile file : files) {
			projects.add(file.getProject());
		}
		MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.OK, "Building selected files", null); //$NON-NLS-1$
		for (IProject project : projects) {
			try {
				project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
			} catch (CoreException e) {
				status.add(e.getStatus());
			}
		}
		return status.isOK() ? Status.OK_STATUS : status;
	}
}
