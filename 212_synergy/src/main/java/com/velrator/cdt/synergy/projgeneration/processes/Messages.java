/*
 * Message holder whose static initializer binds any public static String fields to keys in the
 * bundle named by BUNDLE_NAME.
 */
package com.velrator.cdt.synergy.projgeneration.processes;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	public static final String BUNDLE_NAME = "com.velrator.cdt.synergy.projgeneration.processes.messages";
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
