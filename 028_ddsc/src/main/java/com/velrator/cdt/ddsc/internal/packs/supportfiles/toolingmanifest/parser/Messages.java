/*
 * Holds the error texts for the tooling manifest parser; when the class loads, NLS fills each
 * public field from this package's messages bundle by key name.
 */
package com.velrator.cdt.ddsc.internal.packs.supportfiles.toolingmanifest.parser;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.packs.supportfiles.toolingmanifest.parser.messages"; //$NON-NLS-1$
	public static String ToolingManifestFailedToParse;

	public static String ToolingManifestInvalidPackFilename;
	public static String ToolingManifestDocumentCreation;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
