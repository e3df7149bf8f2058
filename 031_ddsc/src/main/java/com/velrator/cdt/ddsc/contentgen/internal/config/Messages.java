/*
 * Holds this package's localized strings, loaded from its messages bundle.
 */
package com.velrator.cdt.ddsc.contentgen.internal.config;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * NLS fills each public static String field from the bundle entry of the same name, so field
	 * names must match the keys.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.contentgen.internal.config.messages"; //$NON-NLS-1$

	public static String ErrorInvalidBoardId;
	public static String ErrorInvalidSettings;
	public static String ErrorNullProject;
	public static String ErrorNullPackManager;

	public static String ProgressConfigInfo;
	public static String ProgressPackComponents;
	public static String ProgressPackConditions;
	public static String ProgressPackFiles;
	public static String ProgressProjConfiguration;
	public static String ProgressProjectInfo;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated.
	 */
	private Messages() {
	}
}
