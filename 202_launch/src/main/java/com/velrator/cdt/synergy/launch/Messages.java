/*
 * Holds localized texts for the launch check; when the class loads, the static block fills each
 * public field from the messages key with the same name.
 */
package com.velrator.cdt.synergy.launch;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.synergy.launch.messages"; //$NON-NLS-1$

	public static String SynergyLaunch_CannotLaunchWithNonSynergyDevice;
	public static String SynergyLaunch_TargetDeviceIs;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	private Messages() {
	}
}
