/*
 * NLS.initializeMessages fills each public static String field, matched by its field name, from
 * the properties bundle named by BUNDLE_NAME when the class is first loaded, so the field names
 * must match the keys in that bundle.
 */
package com.velrator.cdt.ddsc.dpm;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the settings import and export errors.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.dpm.messages"; //$NON-NLS-1$
	public static String DpmController_TitleImportError;
	public static String DpmController_MessageImportError;
	public static String DpmController_TitleExportError;
	public static String DpmController_MessageExportError;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only carries static fields and is never instantiated.
	 */
	private Messages() {
	}
}
