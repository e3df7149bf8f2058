package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import org.eclipse.osgi.util.NLS;

/**
 * Message accessor class.
 * @see validatedtextcontroldecoratormessages.properties
 */
public class ValidatedTextControlDecoratorMessages extends NLS
{
	/**
	 * Must match the properties file path without the .properties suffix; a mismatch leaves the
	 * fields below unset by NLS.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.validatedtextcontroldecoratormessages"; //$NON-NLS-1$

	// Validation error messages
	public static String ValidatedTextControlDecorator_ErrorNumericOnly;
	/**
	 * Each field name must equal a key in the bundle, because NLS binds values by field name.
	 */
	public static String ValidatedTextControlDecorator_ErrorNumericPeriodOnly;
	public static String ValidatedTextControlDecorator_ErrorAlphaNumericOnly;
	public static String ValidatedTextControlDecorator_ErrorAlphaNumericPeriodOnly;
	public static String ValidatedTextControlDecorator_ErrorAlphaNumericUnderscoreOnly;
	public static String ValidatedTextControlDecorator_ErrorAlphaNumericUnderscoreSpaceOnly;
	public static String ValidatedTextControlDecorator_ErrorAlphaNumericColonOnly;
		
	/**
	 * Called to initialize the message props. 
	 */
	static
    {
        // Runs once when the class loads, so the fields are filled before any code reads them.
        NLS.initializeMessages(BUNDLE_NAME, ValidatedTextControlDecoratorMessages.class);
    }

	/**
	 * Private constructor to prevent instantiation.
	 */
	private ValidatedTextControlDecoratorMessages()
	{
		// Do nothing here
	}
		
}//end class ValidatedTextControlDecoratorMessages
