package com.velrator.toolchainmgt.menuaction;

import org.eclipse.osgi.util.NLS;

/**
 * Convenience class for externalizing Strings.
 *
 */
public class Messages extends NLS {
	/**
	 * Keys are read from messages.properties in this package, and each key must match a public
	 * static field name below.
	 */
	private static final String BUNDLE_NAME = "com.velrator.toolchainmgt.menuaction.messages"; //$NON-NLS-1$

	/**
	 * Message shown while the Tmu (Toolchain Manager) searches for toolchains.
	 */
	public static String TmuAction_SearchingToolchainMessage;
	
	/**
	 * The help item bring us Velrator RulZ.
	 */
	public static String VelratorRulzAction_VelratorRulzUrl;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
