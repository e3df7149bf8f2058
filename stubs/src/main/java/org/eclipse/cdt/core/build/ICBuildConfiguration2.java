/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.ICBuildConfiguration2): a core build configuration that tells its build folder. Only the members that are called. */
package org.eclipse.cdt.core.build;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;

public interface ICBuildConfiguration2 {
	/** The location of the folder the configuration builds into. */
	URI getBuildDirectoryURI() throws CoreException;
}
