/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.ICBuildConfigurationManager): the service that knows the build configuration providers. Only the members that are called. */
package org.eclipse.cdt.core.build;

public interface ICBuildConfigurationManager {
	/** The provider with the id; null if there is none. */
	ICBuildConfigurationProvider getProvider(String id);
}
