/*
 * Named root change that groups the per-configuration LaunchConfigDeviceMigrationChange children
 * built by LaunchConfigDeviceMigration.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import org.eclipse.ltk.core.refactoring.CompositeChange;

@SuppressWarnings("restriction")
public class LaunchConfigDeviceMigrationCompositeChange extends CompositeChange {

	private static final String CHANGE_NAME = Messages.LaunchConfigDeviceMigrationCompositeChange_Name;

	public LaunchConfigDeviceMigrationCompositeChange() {
		super(CHANGE_NAME);
	}

}
