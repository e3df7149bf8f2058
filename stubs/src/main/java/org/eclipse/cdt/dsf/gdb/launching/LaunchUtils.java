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
}
