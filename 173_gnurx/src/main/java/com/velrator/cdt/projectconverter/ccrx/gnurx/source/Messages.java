/*
 * Fills the public static fields from the source messages bundle when the class is first loaded.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.source;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.projectconverter.ccrx.gnurx.source.messages"; //$NON-NLS-1$

	private Messages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	public static String CCRX_TO_GNURX_FILE_CONVERSION_LOG;
	public static String CONVERTERTOOLNOTFOUND;
	public static String NOCONFIGURATIONS;


}
