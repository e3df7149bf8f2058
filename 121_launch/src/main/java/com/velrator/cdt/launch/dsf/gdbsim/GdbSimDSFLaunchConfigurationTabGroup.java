package com.velrator.cdt.launch.dsf.gdbsim;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

/**
 * The tabs of a GDB simulator debugging configuration: debugger, source lookup and common settings.
 */
public class GdbSimDSFLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] { new GdbSimDSFDebuggerTab(), new SourceLookupTab(), new CommonTab() });
	}
}
