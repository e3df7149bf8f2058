/*
 * Loads localized solution-generator strings into the public static fields when the class is first
 * loaded, filling each field from the bundle key with the same name.
 */
package com.velrator.cdt.ddsc.projectgen.solution;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BASE_NAME = "com.velrator.cdt.ddsc.projectgen.solution.messages"; //$NON-NLS-1$

	static {
		NLS.initializeMessages(BASE_NAME, Messages.class);
	}

	private Messages() {
		// Private constructor to prevent instantiation
	}

	public static String SolutionGenerator_GenerateProject;
	public static String SolutionGenerator_build;
}
