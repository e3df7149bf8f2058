/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.ICBuildConfigurationProvider): makes the core build configurations of one kind. Only the members that are called. */
package org.eclipse.cdt.core.build;

import java.util.Collection;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.CoreException;

public interface ICBuildConfigurationProvider {
	String getId();

	ICBuildConfiguration getCBuildConfiguration(IBuildConfiguration config, String name) throws CoreException;

	/** Those of the tool chains this provider can build with. */
	Collection<IToolChain> getSupportedToolchains(Collection<IToolChain> toolchains) throws CoreException;
}
