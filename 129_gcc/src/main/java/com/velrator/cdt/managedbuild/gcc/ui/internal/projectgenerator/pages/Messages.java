/*
 * Holds localized strings for the library composites. NLS fills each public static field from the
 * properties bundle when the class is first used.
 */
package com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties file that supplies the texts.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.messages";

	public static String LibraryTypeComposite_desc;
	public static String LibrarySourceComposite_desc;
	public static String HeaderFilesComposite_ctype;
	public static String HeaderFilesComposite_math;
	public static String HeaderFilesComposite_stdio;
	public static String HeaderFilesComposite_stdlib;
	public static String HeaderFilesComposite_string;

	static {
		// Fields are matched to bundle keys by name, so renaming a field means renaming its key
		// too.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
