/*
 * Creates and saves a C launch configuration for a binary under the GDB simulator launch
 * configuration type. getCLaunchConfigType looks that type up through the launch manager by its
 * identifier. createConfiguration builds a working copy from the binary through CLaunchUtils,
 * turns on stop-at-main, sets the debugger id and applies the simulator debugger page defaults,
 * then saves it. If any step throws a CoreException, the user sees an error dialog, the exception
 * is logged and null is returned.
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.cdt.launch.CApplicationLaunchShortcut;
import com.velrator.cdt.launch.CLaunchUtils;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.gdbsim.GdbSimDSFDebuggerPage;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PlatformUI;

public class CApplicationLaunchSimShortcut extends CApplicationLaunchShortcut
{
    private static final String GDBSIM_LAUNCH_CONFIGURATION_TYPE_ID = "com.velrator.cdt.launch.dsf.gdbsim.launchConfigurationType"; //$NON-NLS-1$

    @Override
    protected ILaunchConfigurationType getCLaunchConfigType()
    {
        // The parent shortcut's configuration creation goes through this method, so overriding it
        // is what routes new configurations to the simulator type.
        return getLaunchManager().getLaunchConfigurationType(
                CApplicationLaunchSimShortcut.GDBSIM_LAUNCH_CONFIGURATION_TYPE_ID);
    }

    @Override
    protected ILaunchConfiguration createConfiguration(IBinary bin, String mode)
    {
        ILaunchConfiguration config = null;

        String debuggerId = "com.velrator.cdt.launch.dsf.gdbsimdsfdebugger"; //$NON-NLS-1$

        try
        {
            ILaunchConfigurationWorkingCopy wc = CLaunchUtils.createCLaunchConfigurationFromBinary(bin, getCLaunchConfigType(), getLaunchManager());
            wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN", true); //$NON-NLS-1$
            wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_ID", debuggerId); //$NON-NLS-1$

            // Set default options on the debugger page
            GdbSimDSFDebuggerPage d = new GdbSimDSFDebuggerPage();

            // The page object is created only to apply its defaults, and this must happen before
            // doSave so the defaults end up in the saved configuration.
            d.setDefaults(wc, false);

            // doSave persists the working copy and returns a handle to the stored configuration;
            // that handle, not the working copy, is what the method returns.
            config = wc.doSave(); // save and get new handle
        }
        catch(CoreException ce)
        {
            // config is still null here, so on failure the caller gets null after the dialog is
            // shown.
            ErrorDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                    "Error creating launch shortcut", null, ce.getStatus()); //$NON-NLS-1$
        	Activator.log(ce);
        }

        return config;
    }
}
