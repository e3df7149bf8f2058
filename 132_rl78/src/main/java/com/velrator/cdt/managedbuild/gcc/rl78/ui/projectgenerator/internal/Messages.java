/*
 * Holds the localized strings for the RL78 CPU option panel. The static initializer fills each
 * public field from the messages bundle entry whose key matches the field name.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.projectgenerator.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rl78.ui.projectgenerator.internal.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String RL78CpuCompositem64bitDouble;
	public static String RL78CpuCompositem64bitDoublesDefault;
	public static String RL78CpuCompositem64bitDoublesEmulation;
	public static String RL78CpuCompositem64bitDoublesHardwareG13;
	public static String RL78CpuCompositem64bitDoublesNativeG14;
	public static String RL78CpuCompositeStackUsageLimit;

	static {
		// Runs once when the class loads, so the fields are set before any panel reads them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
