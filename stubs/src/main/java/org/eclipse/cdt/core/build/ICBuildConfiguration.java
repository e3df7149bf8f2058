/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.ICBuildConfiguration): a core build configuration. Only the members that are called. */
package org.eclipse.cdt.core.build;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;

public interface ICBuildConfiguration {
	/** The ids of the binary parsers of this configuration's tool chain. */
	Collection<String> getBinaryParserIds() throws CoreException;

	/** The platform build configuration this one stands for. */
	org.eclipse.core.resources.IBuildConfiguration getBuildConfiguration();

	/** The binaries that the build put in the build folder. */
	org.eclipse.cdt.core.model.IBinary[] getBuildOutput() throws CoreException;

	/** The launch mode (run, debug) this configuration builds for; null when none was given. */
	String getLaunchMode();
}
