/*
 * Declares how a build configuration is obtained for a project and launch target, in two forms.
 * One form is marked for removal; the other also takes a toolchain.
 */
package com.velrator.cdt.build.cmake.core;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.launchbar.core.target.ILaunchTarget;

public interface ITargetedCBuildConfigurationProvider {

	/**
	 * Marked for removal; the overload below also takes the toolchain to build with.
	 */
	@NonNull
	@Deprecated(forRemoval = true)
	ICBuildConfiguration getCBuildConfiguration(IProject project, ILaunchTarget launchTarget,
			String cBuildConfigName, IProgressMonitor monitor) throws CoreException;

	/**
	 * Like the older form, declared never to return null, so implementations report failure
	 * through CoreException.
	 */
	@NonNull
	ICBuildConfiguration getCBuildConfiguration(IProject project, IToolChain toolChain,
			ILaunchTarget launchTarget, String cBuildConfigName, IProgressMonitor monitor) throws CoreException;

}
