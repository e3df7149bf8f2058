/*
 * Builds the bundle of a DDSC solution on every build kind. It adapts the project to its DDSC
 * model, then passes the device family context, the solution configuration file in the project
 * folder and a target path to a bundle generator. Last, it refreshes the output folder. Only one
 * builder step exists, so the generator is the only place where content is decided.
 */
package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The solution bundle builder of a DDSC solution: writes the smart bundle of the solution document
 * to build/&lt;solution&gt;.sbd, the bundle the solution's first project is pointed at.
 */
public class DdscSolutionBuilder extends IncrementalProjectBuilder {

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
		// Projects that do not adapt to a DDSC project are skipped. Returning null asks the
		// platform for no deltas of other projects.
		if (ddscProject == null) {
			return null;
		}
		IPath location = project.getLocation();
		// For a project named blinky, the target is
		// <location>/<SOLUTION_BUILD_CONFIG_NAME>/blinky.sbd. addFileExtension supplies the dot.
		new DdscSolutionBundleGenerator().generateBundle(ddscProject.getDeviceFamilyContext(),
				location.append(CommonProjectUtils.getSolutionConfigurationFileName()),
				location.append(DdscBuilderConstants.SOLUTION_BUILD_CONFIG_NAME).append(project.getName()).addFileExtension("sbd")); //$NON-NLS-1$
		// The bundle is written through a file system path, so without this refresh the workspace
		// would not see the new file.
		project.getFolder(DdscBuilderConstants.SOLUTION_BUILD_CONFIG_NAME).refreshLocal(IResource.DEPTH_INFINITE, monitor);
		return null;
	}
}
