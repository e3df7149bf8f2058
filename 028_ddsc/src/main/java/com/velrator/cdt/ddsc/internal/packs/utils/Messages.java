/*
 * Holds localized texts for pack utilities: companion-version resolution messages and the errors
 * reported when a pack import is denied access, fails to copy or is aborted. NLS fills the fields
 * from this package's bundle when the class loads.
 */
package com.velrator.cdt.ddsc.internal.packs.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.packs.utils.messages"; //$NON-NLS-1$
	public static String FSPVersionResolver_ExistingCompanionNotRequired;
	public static String FSPVersionResolver_RequiredCompanionNotSelected;
	public static String PackUtils_ImportPack_ErrorAccessDenied;
	public static String PackUtils_ImportPack_ErrorFailedToCopyPack;
	public static String PackUtils_ImportPack_ErrorUserAborted;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
