/*
 * Holds the localized menu and wizard strings. The static block fills each public static field
 * from the messages properties bundle at class load, matching keys to field names.
 */
package com.velrator.cdt.core.ui.menus;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.core.ui.menus.messages"; //$NON-NLS-1$

	public static String VelratorViewsMenuFactoryVelratorSoftwareInstallerMenuLabel;

	public static String VelratorViewsMenuFactory_MenuLabel;

	public static String NewVelratorProjectMenuText;

	public static String WizardTitleFormat;

	public static String WizardWindowTitle;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
