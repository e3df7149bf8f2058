/*
 * Holds the parser's localized message texts; the static block fills each public String field from
 * the "messages" bundle in this package when the class loads.
 */
package com.velrator.cdt.ddsc.internal.packs.cmsis.parsing;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String PdscParser_Error_ReadingPackFile;
	public static String PdscParser_Warning_ReadingPackFile;
	public static String PdscParser_Error_InvalidPackComponentChildFile;
	
	private Messages() {
	}
}
