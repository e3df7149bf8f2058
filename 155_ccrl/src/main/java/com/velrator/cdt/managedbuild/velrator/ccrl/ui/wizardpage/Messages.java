/*
 * Holds localized wizard strings. When the class loads, NLS.initializeMessages fills each public
 * static String field from the properties bundle named by BUNDLE_NAME, matching keys to field
 * names.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage.messages"; //$NON-NLS-1$
	  public static String ccrlProjectGenerationStringName;
	    public static String Summary_Lib_Project;
	    public static String Summary_TCName;
	    public static String Summary_TCVersion;
	    public static String Summary_GenerationFiles;
	    public static String CodeAssistPage_Page_Description;
	    public static String CGCodeAssistPage_Description;
	    public static String SmcCodeAssistPage_Description;
	    public static String notSupportCppProjectError;
	    public static String notSupportCppProjectOnLinuxError;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor means the class is used only through its static fields.
	 */
	private Messages() {
	}
	
}
