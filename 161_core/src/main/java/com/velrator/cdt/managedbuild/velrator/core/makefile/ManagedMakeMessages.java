/*
 * Message strings loaded by NLS from the messages bundle; each public static field receives the
 * value whose key equals its name.
 */
package com.velrator.cdt.managedbuild.velrator.core.makefile;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLSed messages.
 * 
 */
public class ManagedMakeMessages extends NLS {
	
    /**
     * Base name of the properties bundle, resolved by NLS when the class loads.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.core.makefile.messages"; //$NON-NLS-1$

	public static String errorBuildNoSource;
	public static String buildingSourceComment;

	public static String makefileIncludeComment;

	public static String makefileInputOutputComment;
	
	public static String makefileTargetComment;
	
	public static String makefileMainBuildComment;
	public static String makefileCompilerToolComment;
	public static String makefileToolComment;
	public static String makefileOtherTargetComment;

	public static String errorBuildProject;
	
	static {
		// initialize resource bundle 
		NLS.initializeMessages(BUNDLE_NAME, ManagedMakeMessages.class);
	}

	/**
	 * Private, so instances are never created.
	 */
	private ManagedMakeMessages() {
	}
	
	
}
