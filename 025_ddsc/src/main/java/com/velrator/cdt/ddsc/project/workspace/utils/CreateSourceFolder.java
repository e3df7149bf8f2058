package com.velrator.cdt.ddsc.project.workspace.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Creates a folder in a CDT project and makes it a source folder of each of its build
 * configurations.
 */
public final class CreateSourceFolder {

	private CreateSourceFolder() {
	}

	/**
	 * Creates the folder (with the folders above it) in the project, and adds it to the source
	 * entries of every configuration that does not already build it through a folder above.
	 *
	 * @param projectName the name of the workspace project
	 * @param folderPath the project-relative path of the folder
	 * @param monitor progress monitor, may be null
	 * @throws CoreException if the folder or the project description cannot be written
	 */
	public static void createSourceFolder(String projectName, String folderPath, IProgressMonitor monitor)
			throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		IPath path = new Path(folderPath).makeRelative();
		if (path.isEmpty()) {
			return;
		}
		IFolder folder = project.getFolder(path);
		createFolder(folder, monitor);

		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, true);
		if (description == null) {
			return;
		}
		boolean changed = false;
		for (ICConfigurationDescription config : description.getConfigurations()) {
			ICSourceEntry[] entries = config.getSourceEntries();
			if (!isSourceFolder(entries, path)) {
				List<ICSourceEntry> newEntries = new ArrayList<>(Arrays.asList(entries));
				newEntries.add(new CSourceEntry(path, null, ICSettingEntry.VALUE_WORKSPACE_PATH));
				config.setSourceEntries(newEntries.toArray(new ICSourceEntry[0]));
				changed = true;
			}
		}
		if (changed) {
			CoreModel.getDefault().setProjectDescription(project, description);
		}
	}

	/** True when the path is, or lies in, one of the entries' folders and none of them excludes it. */
	static boolean isSourceFolder(ICSourceEntry[] entries, IPath path) {
		for (ICSourceEntry entry : entries) {
			// a workspace path (/project/folder), or one relative to the project
			IPath entryPath = entry.getFullPath().isAbsolute() ? entry.getFullPath().removeFirstSegments(1) : entry.getFullPath();
			if (entryPath.isPrefixOf(path)) {
				IPath rest = path.removeFirstSegments(entryPath.segmentCount());
				boolean excluded = false;
				for (IPath exclusion : entry.getExclusionPatterns()) {
					if (!rest.isEmpty() && exclusion.isPrefixOf(rest)) {
						excluded = true;
						break;
					}
				}
				if (!excluded) {
					return true;
				}
			}
		}
		return false;
	}

	private static void createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException {
		if (folder.exists()) {
			return;
		}
		if (folder.getParent() instanceof IFolder) {
			createFolder((IFolder) folder.getParent(), monitor);
		}
		folder.create(IResource.FORCE, true, monitor);
	}
}
