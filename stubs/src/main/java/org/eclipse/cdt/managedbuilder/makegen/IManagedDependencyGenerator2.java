/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen): a dependency
 * calculator that hands out the dependency information of one source file. */
package org.eclipse.cdt.managedbuilder.makegen;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public interface IManagedDependencyGenerator2 extends IManagedDependencyGeneratorType {

	IManagedDependencyInfo getDependencySourceInfo(IPath source, IResource resource, IBuildObject buildContext,
			ITool tool, IPath topBuildDirectory);

	IManagedDependencyInfo getDependencySourceInfo(IPath source, IBuildObject buildContext, ITool tool,
			IPath topBuildDirectory);

	String getDependencyFileExtension(IConfiguration buildContext, ITool tool);

	boolean postProcessDependencyFile(IPath dependencyFile, IConfiguration buildContext, ITool tool,
			IPath topBuildDirectory);
}
