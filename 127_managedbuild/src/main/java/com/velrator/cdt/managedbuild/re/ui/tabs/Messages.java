/*
 * Holds the localized tab labels. At class load NLS fills each public static String field from the
 * properties bundle named by BUNDLE_NAME.
 */
package com.velrator.cdt.managedbuild.re.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to the message properties files.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.re.ui.tabs.messages"; //$NON-NLS-1$

    /**
     * Each field name must match a key in the bundle to receive its text.
     */
    public static String AsspToolchainTabAdditionalTools;
    public static String AsspToolchainTabCreateFlash;
	public static String AsspToolchainTabCreateLibgen;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class static-only.
	 */
	private Messages() {
	}

}
