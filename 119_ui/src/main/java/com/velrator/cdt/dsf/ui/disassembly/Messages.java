/*
 * Holds the localized strings for the disassembly action. When the class loads, NLS fills each
 * public static field from the properties bundle named by BUNDLE_NAME, matching field names to
 * keys.
 */
package com.velrator.cdt.dsf.ui.disassembly;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.dsf.ui.disassembly.messages"; //$NON-NLS-1$

	public static String GotoDisassemblyActionDelegate_0;
	public static String GotoDisassemblyActionDelegate_ActionName;
	public static String GotoDisassemblyActionDelegate_ErrorAddressLookup;
	public static String GotoDisassemblyActionDelegate_ErrorSourceAddressLookup;
	public static String GotoDisassemblyActionDelegate_NoCodeError_Message;
	public static String GotoDisassemblyActionDelegate_NoCodeError_Title;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
