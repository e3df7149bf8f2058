/*
 * Rewrites a project's launch configurations, refresh scope and managed-build artifact names after
 * the project changes from an old name to a new one, and can delete the per-configuration build
 * output folders. The single public entry point runs the three rewrites in a fixed order and
 * removes build output last, only when the caller does not ask to preserve it. Each step reads its
 * state from the CDT, debug or managed-build services and saves through them. The steps share only
 * the project and the two names. A CoreException from the launch or refresh-scope step propagates
 * and skips the steps after it.
 */
package com.velrator.cdt.core.internal.datatransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.resources.RefreshExclusion;
import org.eclipse.cdt.core.resources.RefreshScopeManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/** Updates to project content after changing the project name, to keep build and launch state consistent. */
public final class ProjectImportUtils {

    /**
     * Launch files are recognised by comparing this extension with IResource.getFileExtension(),
     * case-sensitively.
     */
    private static final String LAUNCH_FILE_EXTN = "launch";

	private ProjectImportUtils() {
	}

    /**
     * The monitor is used only by the build output removal step.
     */
    public static void updateLaunchAndBuildOutput(IProgressMonitor monitor, IProject project,
    		String oldName, String newProjectName, boolean preserveBuildOutput) throws CoreException {
		updateLaunchFiles(project, oldName, newProjectName);
		updateRefreshPolicy(project, oldName, newProjectName);
		updateBuildArtifactSetting(project, oldName, newProjectName);
		
		if (!preserveBuildOutput) {
			removeBuildOutput(project, monitor);
		}
    }

	/**
	 * Renames the artifact only in configurations whose artifact name equals oldName exactly, so
	 * for foo to bar an artifact "foo" becomes "bar" while "foo_test" stays unchanged.
	 */
	private static void updateBuildArtifactSetting(IProject project, String oldName, String newName) {
		boolean modified = false;

		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (null == buildInfo) return;

		IManagedProject managedProject = buildInfo.getManagedProject();
		if (null == managedProject) return;
		IConfiguration[] configurations = managedProject.getConfigurations();
		for (IConfiguration config : configurations) {
			String oldArtifactName = config.getArtifactName();
			if (oldName.equals(oldArtifactName)) {
				modified = true;
				config.setArtifactName(newName);
			}
		}
		// Build info is saved once after the loop, and only when at least one configuration
		// changed.
		if (modified) {
			ManagedBuildManager.saveBuildInfo(project, true);
		}
	}

	/**
	 * Visits only direct members of the project, so launch files in subfolders are not touched.
	 * Each launch file gets the project-attribute update and then, separately, the program-name
	 * update.
	 */
	private static void updateLaunchFiles(IProject project, String oldName, String newName) throws CoreException {
		// update launch configurations
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		for (IResource res : project.members()) {
			if (res instanceof IFile && LAUNCH_FILE_EXTN.equals(res.getFileExtension())) {
				// Launch configuration file
				ILaunchConfiguration config = launchManager.getLaunchConfiguration((IFile) res);
				String configProjectName = null;
				try {
					// check project attribute
					configProjectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", (String) null);
				} catch (CoreException e) {
					// A launch file whose project attribute cannot be read is skipped entirely,
					// including the program-name check.
					continue;
				}
				// A launch bound to another project keeps its binding but still goes through the
				// program-name check below.
				if (oldName.equals(configProjectName)) {
					ILaunchConfigurationWorkingCopy configWc = config.getWorkingCopy();
					configWc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", newName);
					configWc.setMappedResources(new IResource[] { project });
					// check config name
					if (configWc.getName().contains(oldName)) {
						String configName = configWc.getName();
						// Every occurrence is replaced, so "foo Debug foo" becomes "bar Debug bar"
						// for foo to bar.
						configName = configName.replace(oldName, newName);
						configWc.rename(configName);
					}
					// Reassigning config to the saved result makes the program-name step start its
					// working copy from the updated configuration.
					config = configWc.doSave();
				}
				// check program name
				String programName = config.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", (String) null);
				if (programName != null) {
					// Only the file name without its extension is compared. For example,
					// "Debug/foo.elf" with oldName "foo" gives container "Debug" and extension
					// "elf", and it becomes "Debug/bar.elf". "Debug/foo2.elf" is left alone.
					IPath path = new Path(programName);
					String extension = path.getFileExtension();
					IPath pathStrippedOfExtension = path.removeFileExtension();
					IPath container = path.removeLastSegments(1);
				    String fileStrippedOfExtension = pathStrippedOfExtension.lastSegment();
				    if (oldName.equals(fileStrippedOfExtension)) {
						// Without an extension the new name is appended bare, so "Debug/foo"
						// becomes "Debug/bar".
						IPath newPath = extension == null ? container.append(newName) : container.append(newName).addFileExtension(extension);
						String newProgramName = newPath.toString();
						ILaunchConfigurationWorkingCopy configWc = config.getWorkingCopy();
						configWc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", newProgramName);
						config = configWc.doSave();
				    }
				}
			}
		}
	}	

	/**
	 * Rebuilds the refresh-scope map of every build configuration so that entries pointing at
	 * resources of the old project name point at the same project-relative paths in this project.
	 */
	private static void updateRefreshPolicy(IProject project, String oldName, String newName) throws CoreException {
		if (project.hasNature("org.eclipse.cdt.core.cnature")) {
			// Only C projects that have a project description
			ICProjectDescription projectDescription;
			projectDescription = CoreModel.getDefault().getProjectDescription(project, true);
			if (projectDescription == null) {
				return;
			}
			
			// Rebuild the refresh scope, moving resources of the old project to the renamed one
			RefreshScopeManager manager = RefreshScopeManager.getInstance();
			// Settings are loaded first so that the map read next reflects the stored refresh
			// scope.
			manager.loadSettings(project.getWorkspace().getRoot(), project);
			HashMap<String, HashMap<IResource, List<RefreshExclusion>>> map = 
						manager.getConfigurationToResourcesMap(project);
			// A shallow copy is taken before clearing, so the loop walks the old entries while the
			// returned map is refilled in place.
			HashMap<String, HashMap<IResource, List<RefreshExclusion>>> mapOriginal = 
					new HashMap<>(map);
			map.clear();
			for (Map.Entry<String, HashMap<IResource, List<RefreshExclusion>>> configEntry : mapOriginal.entrySet()) {
				String buildConfigName = configEntry.getKey();
				HashMap<IResource, List<RefreshExclusion>> resourcesToRefresh = configEntry.getValue();
				map.put(buildConfigName, new HashMap<>());
				// Stays true unless the configuration holds at least one entry from the old
				// project. Entries under the new name or from other projects leave it true.
				boolean needsDefault = true;
				for (Map.Entry<IResource, List<RefreshExclusion>> resourceEntry : resourcesToRefresh.entrySet()) {
					IResource oldResource = resourceEntry.getKey();
					List<RefreshExclusion> oldExclusions = resourceEntry.getValue();
					// Entries already under the new project name are dropped, not copied.
					if (oldResource.getProject().getName().equals(newName))
					{
						continue;						
					}
					else if (!oldResource.getProject().getName().equals(oldName))
					{
						//This resource belongs to yet another project, keep its entry as it is
						map.get(buildConfigName).put(oldResource, oldExclusions);
						continue;
					}								
					//Map the old project's resource onto the renamed project
					needsDefault = false;
					// For example, folder src of the old project maps to project.getFolder("src")
					// here.
					IPath projectRelativeResourcePath = oldResource.getProjectRelativePath();
					IResource resource = null;
					if (oldResource instanceof IProject) {
						resource = project;
					} else if (oldResource instanceof IFile) {
						resource = project.getFile(projectRelativeResourcePath);
					} else if (oldResource instanceof IFolder) {
						resource = project.getFolder(projectRelativeResourcePath);
					} else {
						// IResource
						resource = project.findMember(projectRelativeResourcePath);
					}
					if (null != resource) {
						List<RefreshExclusion> exclusions = new LinkedList<>();
						for (RefreshExclusion oldExclusion : oldExclusions) {
							// Each exclusion is cloned before its parent is reset, so the objects
							// held by the old entries are not re-parented.
							RefreshExclusion exclusion = (RefreshExclusion)oldExclusion.clone();
							exclusion.setParentResource(resource);
							exclusions.add(exclusion);
						}
						map.get(buildConfigName).put(resource, exclusions);
					}
				}
				if (needsDefault)
				{
					//There is no refresh scope of this project for the configuration, refresh the whole project
					map.get(buildConfigName).put(project, new LinkedList<>());
				}
			}
						
			// Persist new refresh scope 
			projectDescription = CoreModel.getDefault().getProjectDescription(project, true);
			// The description was fetched again as writable just before this. The rebuilt scope is
			// persisted into it, and it is set back on the project.
			if (null != projectDescription) {
				manager.persistSettings(projectDescription);
				CoreModel.getDefault().setProjectDescription(project, projectDescription);
			}
			// Runs after persisting, whether or not a description was available.
			manager.clearResourcesToRefresh(project);
		}
	}
	
	/**
	 * Targets a root folder named after each configuration whose managed build is on, for example
	 * folder "Debug" for configuration "Debug", and only when that folder is accessible.
	 */
	private static void removeBuildOutput(IProject project, IProgressMonitor monitor) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (null == buildInfo) return;

		IManagedProject managedProject = buildInfo.getManagedProject();
		if (null == managedProject) return;
		List<IFolder> foldersToRemove = new ArrayList<>();
		for (IConfiguration config : managedProject.getConfigurations()) {
			String name = config.getName();
			if (config.getBuilder().isManagedBuildOn()) {
				IFolder folder = project.getFolder(name);
				if (folder.isAccessible()) {
					foldersToRemove.add(folder);
				}
			}
		}
		// One unit of work per folder; each deletion consumes its unit through a child monitor.
		SubMonitor subMonitor = SubMonitor.convert(monitor, foldersToRemove.size());
		subMonitor.setTaskName(Messages.TaskName_Removing_Build_Output);
		for (IFolder folder : foldersToRemove) {
			// Cancellation is checked on the progress monitor between folders, so folders already
			// deleted stay deleted.
			if (subMonitor.isCanceled()) return;
			subMonitor.subTask(folder.getName());
			try {
				// Deletion is forced and keeps local history. A failure is logged and the loop
				// moves on to the next folder.
				folder.delete(true, true, subMonitor.newChild(1));
			} catch (CoreException e) {
				ILog.get().error("Error deleting build output folder", e);
			}
		}
	}
}
