package com.velrator.cdt.managedbuild.velrator.core.makefile;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.makegen.IManagedDependencyGenerator2;
import org.eclipse.cdt.managedbuilder.makegen.IManagedDependencyInfo;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * Supplies CDT with a dependency calculator whose per-source info is a VelratorDependencyCommands,
 * so the compiler itself writes a ".d" file next to each object.
 */
public class VelratorDependencyCalculator implements IManagedDependencyGenerator2 {


	@Override
	public int getCalculatorType() {
		// The type constant is returned as a bare number, so it must stay in step with the
		// calculator types defined by the managed build interface.
		return 5;
	}

	@Override
	public IManagedDependencyInfo getDependencySourceInfo(IPath source, IResource resource, IBuildObject buildContext, ITool tool,
			IPath topBuildDirectory) {
		return new VelratorDependencyCommands(source, resource, buildContext, tool, topBuildDirectory);
	}

	@Override
	public IManagedDependencyInfo getDependencySourceInfo(IPath source, IBuildObject buildContext, ITool tool, IPath topBuildDirectory) {
		// This overload has no resource, so getResource() on the returned object yields null.
		return new VelratorDependencyCommands(source, null, buildContext, tool, topBuildDirectory);
	}

	@Override
	public String getDependencyFileExtension(IConfiguration buildContext, ITool tool) {
		// Must match the extension that VelratorDependencyCommands.getDependencyFiles() adds, or
		// the generated include lines miss the files.
		return "d";
	}

	@Override
	public boolean postProcessDependencyFile(IPath dependencyFile, IConfiguration buildContext, ITool tool, IPath topBuildDirectory) {
		return false;
	}
}
