/*
 * Localized message strings, filled into these public static fields by the NLS static initializer
 * from a messages bundle in this package, keyed by field name.
 */
package com.velrator.cdt.ddsc.internal.packscore.supportfiles.persist;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = Messages.class.getPackageName()+".messages"; //$NON-NLS-1$
	
	public static String SupportFilesPersistDocumentCreation;
	public static String SupportFilesPersistFailedToParse;
	public static String SupportFilesPersistInvalidSupportFileEntry;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
	}
}
