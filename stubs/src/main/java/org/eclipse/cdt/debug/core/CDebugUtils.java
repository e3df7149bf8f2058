/* Stand-in for Eclipse CDT's C/C++ debug (org.eclipse.cdt.debug.core.CDebugUtils): reads the project and program of a C launch configuration. Only the members that are called. */
package org.eclipse.cdt.debug.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class CDebugUtils {
	public static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
	public static final String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$

	public static String getProjectName(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getAttribute(ATTR_PROJECT_NAME, (String) null);
	}

	public static String getProgramName(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getAttribute(ATTR_PROGRAM_NAME, (String) null);
	}

	/** The C project the configuration names, or null. */
	public static org.eclipse.cdt.core.model.ICProject getCProject(ILaunchConfiguration configuration) throws CoreException {
		String projectName = getProjectName(configuration);
		if (projectName == null || projectName.isEmpty()) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return project.exists() ? org.eclipse.cdt.core.model.CoreModel.getDefault().create(project) : null;
	}

	/** The program's path as the configuration names it, or null. */
	public static IPath getProgramPath(ILaunchConfiguration configuration) throws CoreException {
		String programName = getProgramName(configuration);
		return programName == null || programName.isEmpty() ? null : new Path(programName);
	}

	/**
	 * The program's absolute path, a relative one taken from the project; throws when no program
	 * is named or it does not exist.
	 */
	public static IPath verifyProgramPath(ILaunchConfiguration config) throws CoreException {
		String programName = getProgramName(config);
		if (programName == null || programName.isEmpty()) {
			throw new CoreException(Status.error("Program file not specified")); //$NON-NLS-1$
		}
		programName = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(programName);
		IPath programPath = new Path(programName);
		if (!programPath.isAbsolute()) {
			String projectName = getProjectName(config);
			if (projectName != null && !projectName.isEmpty()) {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
				if (project.getLocation() != null) {
					programPath = project.getLocation().append(programPath);
				}
			}
		}
		if (!programPath.toFile().exists()) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.core", //$NON-NLS-1$
					"Program file does not exist: " + programPath.toOSString())); //$NON-NLS-1$
		}
		return programPath;
	}

	/** The C project the configuration names; throws when it names none or it does not exist. */
	public static org.eclipse.cdt.core.model.ICProject verifyCProject(ILaunchConfiguration config) throws CoreException {
		org.eclipse.cdt.core.model.ICProject cproject = getCProject(config);
		if (cproject == null) {
			throw new CoreException(Status.error("C project not found: " + getProjectName(config))); //$NON-NLS-1$
		}
		return cproject;
	}

	/** The boolean attribute of the attribute map; the default when it holds none. */
	public static boolean getAttribute(java.util.Map<String, Object> attributes, String key, boolean defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Boolean b ? b : defaultValue;
	}
}
