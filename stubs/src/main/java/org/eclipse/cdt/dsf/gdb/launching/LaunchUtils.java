/* Stand-in for Eclipse CDT's DSF GDB (org.eclipse.cdt.dsf.gdb.launching.LaunchUtils): reads the GDB settings of a launch configuration. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchUtils {
	public static final String ATTR_DEBUG_NAME = "org.eclipse.cdt.dsf.gdb.DEBUG_NAME"; //$NON-NLS-1$
	public static final String DEBUGGER_DEBUG_NAME_DEFAULT = "gdb"; //$NON-NLS-1$

	/** The GDB command of the configuration, variables resolved; "gdb" when none is set. */
	public static IPath getGDBPath(ILaunchConfiguration configuration) {
		String defaultGdbCommand = DEBUGGER_DEBUG_NAME_DEFAULT;
		IPath retVal = new Path(defaultGdbCommand);
		try {
			String gdb = configuration.getAttribute(ATTR_DEBUG_NAME, defaultGdbCommand);
			gdb = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(gdb, false);
			retVal = new Path(gdb);
		} catch (CoreException e) {
			// keep the default
		}
		return retVal;
	}

	public static final String ATTR_DEBUGGER_START_MODE = "org.eclipse.cdt.launch.DEBUGGER_START_MODE"; //$NON-NLS-1$

	/** Whether the configuration attaches to a running program (start mode "attach"). */
	public static boolean getIsAttach(ILaunchConfiguration config) {
		try {
			return "attach".equals(config.getAttribute(ATTR_DEBUGGER_START_MODE, "run")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			return false;
		}
	}

	/** The session type of the configuration's start mode: "core" a core file, "run" local, any other remote. */
	public static org.eclipse.cdt.dsf.gdb.service.SessionType getSessionType(ILaunchConfiguration config) {
		String mode = "run"; //$NON-NLS-1$
		try {
			mode = config.getAttribute(ATTR_DEBUGGER_START_MODE, mode);
		} catch (CoreException e) {
			// keep the default
		}
		switch (mode) {
		case "core": //$NON-NLS-1$
			return org.eclipse.cdt.dsf.gdb.service.SessionType.CORE;
		case "run": //$NON-NLS-1$
			return org.eclipse.cdt.dsf.gdb.service.SessionType.LOCAL;
		default:
			return org.eclipse.cdt.dsf.gdb.service.SessionType.REMOTE;
		}
	}

	/** The open C project the configuration names; a CoreException when there is none. */
	public static org.eclipse.cdt.core.model.ICProject verifyCProject(ILaunchConfiguration config) throws CoreException {
		String name = config.getAttribute(org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
		org.eclipse.cdt.core.model.ICProject cproject = name.isEmpty() ? null
				: org.eclipse.cdt.core.model.CoreModel.getDefault().create(
						org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getProject(name));
		if (cproject == null) {
			throw new CoreException(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR,
					"org.eclipse.cdt.dsf.gdb", "No C project of name \"" + name + "\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return cproject;
	}

	/** The program the configuration names, taken in the project's folder when relative; a CoreException when it does not exist. */
	public static IPath verifyProgramPath(ILaunchConfiguration config, org.eclipse.cdt.core.model.ICProject project) throws CoreException {
		String name = config.getAttribute(org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""); //$NON-NLS-1$
		name = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(name, false);
		IPath path = new Path(name);
		if (!path.isAbsolute() && project != null && project.getProject().getLocation() != null) {
			path = project.getProject().getLocation().append(path);
		}
		if (name.isEmpty() || !path.toFile().exists()) {
			throw new CoreException(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR,
					"org.eclipse.cdt.dsf.gdb", "Program file does not exist: " + path)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return path;
	}

	/** Non-stop mode is off unless a launch asks for it. */
	public static boolean getIsNonStopModeDefault() {
		return false;
	}

	/** Compares two dotted versions number by number: below 0 when v1 is older, 0 when equal, above 0 when newer.
	 * A missing number counts as 0; a part that is no number compares as text. */
	public static int compareVersions(String v1, String v2) {
		String[] a = v1 == null ? new String[0] : v1.split("\\."); //$NON-NLS-1$
		String[] b = v2 == null ? new String[0] : v2.split("\\."); //$NON-NLS-1$
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0"; //$NON-NLS-1$
			String y = i < b.length ? b[i] : "0"; //$NON-NLS-1$
			int c;
			try {
				c = Long.compare(Long.parseLong(x), Long.parseLong(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
