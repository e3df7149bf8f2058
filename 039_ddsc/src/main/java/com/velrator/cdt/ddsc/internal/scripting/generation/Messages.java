/*
 * Holds localized strings for project generation: when the class is first loaded, NLS fills each
 * public static String field from the messages bundle by matching bundle keys to field names.
 */
package com.velrator.cdt.ddsc.internal.scripting.generation;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.scripting.generation.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String DdscExeProjectGenerator_Job_CreateVelratorFamilyProject;

	public static String DDSCIntegrationServiceHeadlessProjectGenerator_BoardName_CustomUserBoard;

	public static String DDSCIntegrationServiceHeadlessProjectGenerator_BoardName_Custom;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
