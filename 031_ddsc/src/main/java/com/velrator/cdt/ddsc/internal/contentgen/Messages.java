/*
 * Holds the localized progress-message strings for content generation; the static initializer
 * fills each public static String field from the key of the same name in this package's "messages"
 * bundle, using NLS.
 */
package com.velrator.cdt.ddsc.internal.contentgen;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackageName()+".messages";
		  
	public static String GenerateDDSCProject_CopyingTemplateFiles;
	public static String GenerateDDSCProject_LoadingModules;
	public static String GenerateDDSCProject_SavingConfigurationFile;
	public static String GenerateDDSCProject_GeneratingProjectContent;
	public static String GenerateDDSCProject_ProcessingModules;
	public static String GenerateDDSCProject_ProcessingConditions;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instances from being made, because callers only read the
	 * static fields.
	 */
	private Messages() {
	}
}
