/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen): a makefile
 * generator set up from the project's build information. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.makegen;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IManagedBuilderMakefileGenerator2 extends IManagedBuilderMakefileGenerator {

	void initialize(IProject project, IManagedBuildInfo info, IProgressMonitor monitor);

	/** Sets the generator up for a build of the kind (an IncrementalProjectBuilder kind) of the configuration. */
	void initialize(int buildKind, org.eclipse.cdt.managedbuilder.core.IConfiguration cfg,
			org.eclipse.cdt.managedbuilder.core.IBuilder builder, IProgressMonitor monitor);
}
