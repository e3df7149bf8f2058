/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen): a makefile
 * generator a builder names (buildfileGenerator attribute). Only the members that are called. */
package org.eclipse.cdt.managedbuilder.makegen;

import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.MultiStatus;

public interface IManagedBuilderMakefileGenerator {

	String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

	/** Writes the makefiles for the changes in the delta. */
	MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException;

	/** Writes every makefile of the configuration anew. */
	MultiStatus regenerateMakefiles() throws CoreException;
}
