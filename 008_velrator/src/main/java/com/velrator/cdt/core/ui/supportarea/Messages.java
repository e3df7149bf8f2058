/*
 * Holds the localized link texts, which NLS fills from the messages bundle in the static block
 * when the class loads.
 */
package com.velrator.cdt.core.ui.supportarea;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.core.ui.supportarea.messages"; //$NON-NLS-1$

	public static String SupportAreaLinkText;
	public static String DownloadAreaLinkText;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
