/*
 * Holds localised strings for the code assist pages. NLS.initializeMessages fills each public
 * static field from the properties bundle named by BUNDLE_NAME, matching keys to field names.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist.messages"; //$NON-NLS-1$

	public static @Nullable String CgOnlyCodeAssistPage_Error_NoCgTool;
	public static @Nullable String CgOnlyCodeAssistPage_Page_Description;
	public static @Nullable String CgOnlyCodeAssistPage_CG_Description;
	public static @Nullable String CgOnlyCodeAssistPage_CgCheckbox_Label;
	public static @Nullable String GenericCodeAssistPage_Page_Description;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Not instantiable; only the static fields are used.
	 */
	private Messages() {
	}
}
