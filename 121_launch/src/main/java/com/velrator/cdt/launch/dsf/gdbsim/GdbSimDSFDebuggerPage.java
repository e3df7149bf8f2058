/*
 * Supplies default launch attributes for the simulator's GDB debugger page. The GDB command
 * defaults to "gdb" and is replaced by the project's GDB path when the configuration names a
 * project and the lookup returns a non-null path. The one-argument setDefaults delegates with
 * errors ignored, so lookup failures are logged rather than thrown. Debugger name and init file
 * are filled only when currently empty, while non-stop, reverse and thread-list-on-suspend are
 * always forced off.
 */
package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.gdb.IGDBLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.gdb.internal.ui.launching.GdbDebuggerPage;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * GdbSimDSFDebuggerPage extends the CDT page for the optional debugger options tab.
 *
 * The default GDB path is taken from the project, if available.
 */
@SuppressWarnings("restriction")
public class GdbSimDSFDebuggerPage extends GdbDebuggerPage
{
	private void setAttributeIfUnset(
			ILaunchConfigurationWorkingCopy config,
			String name,
			String value) {
		String previousValue = null;
		try {
			// If reading throws, previousValue stays null and the value is written anyway, so a
			// failed read counts as unset.
			previousValue = config.getAttribute(name, "");
		} catch(CoreException e) {}
		if (previousValue == null || previousValue.isEmpty()) {
			config.setAttribute(name, value);
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration)
	{
		try
		{
			setDefaults(configuration, true);
		}
		catch (CoreException e) {
		}
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, boolean ignoreErrors)
	throws CoreException
	{
		String debugTool = "gdb"; //$NON-NLS-1$

		try
		{
			String projName = configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$

			// An empty project name skips the lookup and keeps "gdb" as the command.
			if (!projName.isEmpty())
			{
				IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);

				String gdbPath = GdbSimLaunchUtils.getGdbPathForProject(proj, true);
				if (gdbPath != null)
				{
					debugTool = gdbPath;
				}
			}
		}
		catch (CoreException e)
		{
			if (!ignoreErrors)
			{
				// Rethrowing here leaves every attribute below unset.
				throw e;
			}
			else
			{
				Activator.logCoreException(e);
			}
		}

		setAttributeIfUnset(configuration, IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, debugTool);
		setAttributeIfUnset(configuration, IGDBLaunchConfigurationConstants.ATTR_GDB_INIT, IGDBLaunchConfigurationConstants.DEBUGGER_GDB_INIT_DEFAULT);
        // Unlike the two attributes above, these three are overwritten even if the configuration
        // already holds a value.
        configuration.setAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUGGER_NON_STOP, false);
        configuration.setAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUGGER_REVERSE, false);
        configuration.setAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUGGER_UPDATE_THREADLIST_ON_SUSPEND, false);
	}
}
