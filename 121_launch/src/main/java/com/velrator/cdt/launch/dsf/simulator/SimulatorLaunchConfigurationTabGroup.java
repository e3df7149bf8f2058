package com.velrator.cdt.launch.dsf.simulator;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

import com.velrator.cdt.launch.dsf.gdbremote.GdbRemoteDSFStartupTab;

/**
 * The tabs of a simulator debugging configuration: the debugger tab of the simulator GDB servers, startup, source lookup and common settings.
 */
public class SimulatorLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] { new SimulatorDSFDebuggerTab(), new GdbRemoteDSFStartupTab(), new SourceLookupTab(), new CommonTab() });
	}
}
