/*
 * Describes, for one source file, where its dependency file goes and what extra make steps to add.
 * The constructor stores the per-source values that the getters hand back to CDT.
 * getDependencyFiles derives the ".d" path and, before returning it, runs
 * cleanObjectRelateToDependencyFile. That cleanup acts only when isMapBuild is true, which it
 * never is unless a subclass overrides it.
 */
package com.velrator.cdt.managedbuild.velrator.core.makefile;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.makegen.IManagedDependencyCommands;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class VelratorDependencyCommands implements IManagedDependencyCommands {

	private IPath source;
	private IResource resource;
	private IBuildObject buildContext;
	private ITool tool;
	private IPath topBuildDirectory;

	public VelratorDependencyCommands(IPath source, IResource resource, IBuildObject buildContext, ITool tool, IPath topBuildDirectory) {
		this.source = source;
		this.resource = resource;
		this.buildContext = buildContext;
		this.tool = tool;
		this.topBuildDirectory = topBuildDirectory;
	}

	/**
	 * Leaves resource null, so getResource returns null for objects built this way.
	 */
	@Deprecated
	public VelratorDependencyCommands(IPath source, IBuildObject buildContext, ITool tool, IPath topBuildDirectory) {
		this(source, null, buildContext, tool, topBuildDirectory);
	}

	@Override
	public IPath getSource() {
		return source;
	}

	@Override
	public IBuildObject getBuildContext() {
		return buildContext;
	}

	@Override
	public ITool getTool() {
		return tool;
	}

	@Override
	public IPath getTopBuildDirectory() {
		return topBuildDirectory;
	}

	public IResource getResource() {
		return resource;
	}

	@Override
	public IPath[] getDependencyFiles() {
		// Example: source "Debug/src/a.c" with topBuildDirectory "Debug" gives "Debug/src/a.d",
		// which the prefix check below cuts to "src/a.d".
		IPath depFilePath = source.removeFileExtension().addFileExtension("d");
		// DepFile pass must be relative from top build dir so that when makefile is started not in the top build directory
		// depfiles are generated in the correct location
		if (!depFilePath.isAbsolute() && topBuildDirectory.isPrefixOf(depFilePath)) {
			depFilePath = depFilePath.removeFirstSegments(1);
		}

		cleanObjectRelateToDependencyFile(depFilePath);

		return new IPath[] { depFilePath };
	}

	@Override
	public String[] getPreToolDependencyCommands() {
		// The three command getters return empty arrays, so no extra dependency steps or options
		// are added to the makefile.
		return new String[0];
	}

	@Override
	public String[] getDependencyCommandOptions() {
		return new String[0];
	}

	@Override
	public String[] getPostToolDependencyCommands() {
		return new String[0];
	}

	@Override
	public boolean areCommandsGeneric() {
		return false;
	}

	protected void cleanObjectRelateToDependencyFile(IPath depFilePath) {
		IConfiguration config = (buildContext instanceof IConfiguration) ? (IConfiguration) buildContext : null;
		if (config != null && isMapBuild(config)) {
			IProject prj = config.getOwner().getProject();
			// Resolves the dependency file inside the "1st" subfolder of the top build directory,
			// relative to the project location, so findMember can look it up.
			IPath depFilePath1st = topBuildDirectory.append("1st").append(depFilePath).makeRelativeTo(prj.getLocation());
			// Swaps the ".d" for the output extension the tool reports for the source's own
			// extension, giving the matching object path.
			IPath relatedObjectPath1st = depFilePath1st.removeFileExtension()
					.addFileExtension(tool.getOutputExtension(source.getFileExtension()));
			IResource relatedObject1st = prj.findMember(relatedObjectPath1st);
			// Delete the object in the 1st folder when its dependency file is missing
			if (prj.findMember(depFilePath1st) == null && relatedObject1st != null) {
				try {
					relatedObject1st.delete(true, null);
				} catch (CoreException e) {
					// The failure is only logged, so getDependencyFiles still returns its path.
					RTcMBPluginUtils.logException("", e);
				}
			}
		}
	}
	
	protected boolean isMapBuild(IConfiguration config) {
		return false;
	}
}
