/*
 * Holds the labels of the toolchain property tab. The static block has NLS fill each public static
 * String field from the bundle named by BUNDLE_NAME, matching property keys to field names.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.rl78.ui.tabs.messages"; //$NON-NLS-1$

	public static String RL78ToolchainTabCreateObjdump;
	public static String RL78ToolchainTab0;
	public static String RL78ToolchainTabAdditionalTools;
	public static String RL78ToolchainTabCreateObjcopy;
	public static String RL78ToolchainTabCreateFaa;
	public static String RL78ToolchainTabCreateCommand;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
