/*
 * Supplies the tabs for this launch type's configuration dialog: a core build main tab followed by
 * a CMake build tab that looks up build configurations through this SDK's own build configuration
 * provider.
 */
package com.velrator.cdt.dialogsdk.ui.internal.launch;

import com.velrator.cdt.dialogsdk.ui.internal.launchconfiguration.DACMakeBuildTab;

import org.eclipse.cdt.launch.ui.corebuild.CoreBuildMainTab;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * The DA Dialog SDK CMake tab group
 */
public class DALaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	public DALaunchConfigurationTabGroup() {
		super();
	}

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		ILaunchConfigurationTab mainTab = new CoreBuildMainTab();
		ILaunchConfigurationTab tab = new DACMakeBuildTab();
		// The array order is the order in which the dialog shows the tabs, so the main tab comes
		// first.
		setTabs(new ILaunchConfigurationTab[] { mainTab, tab });
	}
}
