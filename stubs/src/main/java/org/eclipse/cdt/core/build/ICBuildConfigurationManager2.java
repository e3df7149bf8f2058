/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.ICBuildConfigurationManager2):
 * lets the build configurations of the projects be checked again. Only the members that are
 * called. */
package org.eclipse.cdt.core.build;

public interface ICBuildConfigurationManager2 {
	/** Checks again which projects have build configurations that can no longer be made. */
	void recheckConfigs();
}
