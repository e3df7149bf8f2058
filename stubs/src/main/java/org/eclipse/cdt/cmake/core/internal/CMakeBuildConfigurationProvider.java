/* Stand-in for Eclipse CDT's CMake build (org.eclipse.cdt.cmake.core.internal.CMakeBuildConfigurationProvider): makes CMake build configurations; every tool chain is supported. Only the members that are called. */
package org.eclipse.cdt.cmake.core.internal;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfigurationProvider;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.CoreException;

public class CMakeBuildConfigurationProvider implements ICBuildConfigurationProvider {
	public static final String ID = "org.eclipse.cdt.cmake.core.provider"; //$NON-NLS-1$

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public ICBuildConfiguration getCBuildConfiguration(IBuildConfiguration config, String name) throws CoreException {
		return new CMakeBuildConfiguration(config, name);
	}

	@Override
	public Collection<IToolChain> getSupportedToolchains(Collection<IToolChain> toolchains) {
		return new ArrayList<>(toolchains);
	}
}
