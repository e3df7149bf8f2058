package com.velrator.cdt.launch.dsf.gdbremote;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

/**
 * The tabs of a GDB hardware debugging configuration: debugger (probe and GDB server), startup (download modules, run options), source lookup and common settings.
 */
public class GdbRemoteDSFLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] { new GdbRemoteDSFDebuggerTab(), new GdbRemoteDSFStartupTab(), new SourceLookupTab(), new CommonTab() });
	}
}
