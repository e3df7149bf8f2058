/*
 * Loads localized strings from the datatransfer messages bundle into the static fields when the
 * class initializes.
 */
package com.velrator.cdt.core.internal.datatransfer;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.velrator.cdt.core.internal.datatransfer.messages"; //$NON-NLS-1$

	public static String TaskName_Removing_Build_Output;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
