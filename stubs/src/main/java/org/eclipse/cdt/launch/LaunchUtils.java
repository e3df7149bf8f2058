/* Stand-in for Eclipse CDT's launch (org.eclipse.cdt.launch.LaunchUtils): finds the project a C
 * launch configuration names. Only the members that are called. */
package org.eclipse.cdt.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchUtils {
	private static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	private LaunchUtils() {
	}

	/** The workspace project the configuration names; null if it names none. */
	public static IProject getProject(ILaunchConfiguration configuration) throws CoreException {
		String name = configuration.getAttribute(ATTR_PROJECT_NAME, (String) null);
		if (name == null || name.isBlank()) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/** The program path made absolute: a relative path is taken within the project. */
	public static org.eclipse.core.runtime.IPath toAbsoluteProgramPath(IProject project, org.eclipse.core.runtime.IPath programPath) {
		if (programPath.isAbsolute() || project == null || project.getLocation() == null) {
			return programPath;
		}
		return project.getLocation().append(programPath);
	}

	/** The build configuration of the project whose output folder holds the program; else the active one. */
	public static org.eclipse.cdt.core.settings.model.ICConfigurationDescription getBuildConfigByProgramPath(IProject project,
			String programPath) {
		if (project == null || programPath == null) {
			return null;
		}
		org.eclipse.cdt.core.settings.model.ICProjectDescription des = org.eclipse.cdt.core.CCorePlugin.getDefault()
				.getProjectDescription(project, false);
		if (des == null) {
			return null;
		}
		org.eclipse.core.runtime.IPath program = new org.eclipse.core.runtime.Path(programPath);
		for (org.eclipse.cdt.core.settings.model.ICConfigurationDescription cfg : des.getConfigurations()) {
			org.eclipse.cdt.core.settings.model.ICBuildSetting bs = cfg.getBuildSetting();
			if (bs == null || bs.getOutputDirectories() == null) {
				continue;
			}
			for (org.eclipse.cdt.core.settings.model.ICOutputEntry out : bs.getOutputDirectories()) {
				org.eclipse.core.runtime.IPath outPath = out.getFullPath();
				if (outPath == null) {
					continue;
				}
				org.eclipse.core.runtime.IPath rel = outPath.removeFirstSegments(1);
				if (program.isAbsolute() ? project.getLocation() != null && project.getLocation().append(rel).isPrefixOf(program)
						: rel.isPrefixOf(program)) {
					return cfg;
				}
			}
		}
		return des.getActiveConfiguration();
	}
}
