/*
 * Holds the error message strings for validated text controls; when the class loads, NLS fills
 * each public String field from the message bundle named by BUNDLE_NAME.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import org.eclipse.osgi.util.NLS;

public class ValidatedTextControlDecoratorMessages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.validatedtextcontroldecoratormessages"; //$NON-NLS-1$
	
	public static String ErrorAlphaNumericColonOnly;
	public static String ErrorAlphaNumericOnly;
	public static String ErrorAlphaNumericPeriodOnly;
	public static String ErrorAlphaNumericUnderscoreOnly;
	public static String ErrorAlphaNumericUnderscoreSpaceOnly;
	public static String ErrorNumericOnly;
	public static String ErrorNumericPeriodOnly;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ValidatedTextControlDecoratorMessages.class);
	}

	/**
	 * The private constructor means the class is never instantiated; it only carries static
	 * fields.
	 */
	private ValidatedTextControlDecoratorMessages() {
	}
	
}
