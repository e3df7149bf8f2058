/*
 * Loads localized strings through Eclipse NLS, which fills each public static String field from
 * the messages properties bundle entry whose key equals the field name.
 */
package com.velrator.cdt.debug.visualexpression.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.visualexpression.utils.messages"; //$NON-NLS-1$
	
	/**
	 * Renaming a field without renaming its property key leaves that field without its text.
	 */
	public static String CommonExpressionMessages_ExpressionUnobtainable;
	public static String CommonExpressionMessages_IncompatableExpressionValue;
	public static String CommonExpressionMessages_InvalidProcessContext;
	public static String CommonExpressionMessages_InfoRequestFailed;
	public static String CommonExpressionMessages_InvalidElementRanges;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
