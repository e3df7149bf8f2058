/*
 * Binds the public static String fields to same-named keys in the com.velrator.cdt.core.messages
 * bundle when the class loads; the private constructor prevents instantiation.
 */
package com.velrator.cdt.core;

import org.eclipse.osgi.util.NLS;

@Deprecated(forRemoval = true)
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.core.messages"; //$NON-NLS-1$
	public static String StartUpInitialization_Library_Failed_To_Load;
	public static String StartUpInitialization_Unable_To_Initialize_Selected_Resource_Manager;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
