/*
 * Refactoring status context that carries the launch configuration and a StatusType, which
 * LaunchConfigDeviceMigrationStatusContextViewer reads to choose its message; in the code here it
 * is created with TARGET_NOT_SUPPORTED.
 */
package com.velrator.cdt.launch.dsf.devicemigration;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ltk.core.refactoring.RefactoringStatusContext;

public class LaunchConfigDeviceMigrationStatusContext extends RefactoringStatusContext {

	private final ILaunchConfiguration fConfig;
	private final StatusType fStatus;

	public static enum StatusType {
		OK, UNSPECIFIED, TARGET_NOT_SUPPORTED
	}

	public LaunchConfigDeviceMigrationStatusContext(ILaunchConfiguration config, StatusType status) {
		fConfig = config;
		fStatus = status;
	}

	@Override
	public ILaunchConfiguration getCorrespondingElement() {
		return fConfig;
	}

	public StatusType getStatus() {
		return fStatus;
	}

}
