/*
 * NLS holder whose public static String fields are filled from the messages bundle when the class
 * loads, each field matched to the key of the same name.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; changing it or renaming a field breaks the key-to-field
	 * match.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.linkerscript.lsp.ui.gdf.model.messages"; //$NON-NLS-1$

	public static String warningWord;
	public static String memoryNameInUse;
	
	public static String errorRegeneratingMap;
	public static String errorTopAddress;
	public static String errorOriginAddress;
	public static String errorOriginNotSet;
	public static String colourLogErr;
	public static String attributeWarning;
	public static String outputSecNameInUse;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
