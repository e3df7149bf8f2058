package com.velrator.cdt.managedbuilder.custom.core.model;

import org.eclipse.osgi.util.NLS;

/**
 * Constant strings from a Message Bundle.
 */
public class Messages extends NLS
{
	/** Name of the "Options" option category */
	public static String CustomOptionCategoryElement_OptionsOptionCategoryName;
	/** Name of the "Flags" option */
	public static String CustomOptionElement_FlagsOptionName;

	/** The Message Bundle to get strings from */
	private static final String BUNDLE_NAME =
			"com.velrator.cdt.managedbuilder.custom.core.model.messages"; //$NON-NLS-1$
	
	/**
	 * Fills the static String fields from the bundle when the class is first loaded.
	 */
	static
	{
		// Initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Constructor.
	 */
	private Messages()
	{
	}
}
