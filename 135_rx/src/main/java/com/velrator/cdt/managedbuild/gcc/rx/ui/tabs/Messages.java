/*
 * Localized labels for the RX toolchain tab's additional-tools group; the static block loads each
 * public static String field from the bundle key of the same name.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rx.ui.tabs.messages"; //$NON-NLS-1$
	public static String RXToolchainTabAdditionalTools;
	public static String RXToolchainTabCreateObjcopy;
	public static String RXToolchainTabCreateCommand;

	

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
