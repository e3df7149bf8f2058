/*
 * Holds localized message strings as public static fields, which Eclipse NLS fills from the
 * messages properties bundle by field name when the class first loads.
 */
package com.velrator.cdt.ddsc.standalone.internal.project;

import org.eclipse.osgi.util.NLS;

/** Messages */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.standalone.internal.project.messages"; //$NON-NLS-1$

	public static String ProjectResourceInfoParse_Error_Parsing;

	public static String StandaloneDDSCEditorInput_EditorName;

	static {
		// initialise resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated and is used only through its static fields.
	 */
	private Messages() {
	}
}
