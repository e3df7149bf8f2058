/*
 * Holds the localized texts for the library settings page. NLS fills each public static field from
 * the page's properties bundle.
 */
package com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.messages";

	public static String LibraryGeneratorSettingsPage_title;
	public static String LibraryGeneratorSettingsPage_source;
	public static String LibraryGeneratorSettingsPage_type;
	public static String LibraryGeneratorSettingsPage_files;

	static {
		// Each field needs a bundle key of the same name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
