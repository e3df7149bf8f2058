/*
 * Loads this package's localized texts. The static initializer calls NLS.initializeMessages, which
 * fills each public static String field from the messages bundle entry whose key matches the field
 * name, so renaming a field needs the same key renamed.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor.messages";

	/**
	 * Returned by the calculator's validator and used as the ScriptException message for rejected
	 * expressions.
	 */
	public static String calculatorNotAbleToCompute;
	public static String errorComputingOriginOrLength;
	public static String warningWithNewLine;
	public static String forTheLengthOfString;
	public static String validationErrorMessage;
	public static String errorWithNewLine;
	public static String valueOfOrigin;
	public static String negativeOrigin;
	public static String duplicateMemNames;
	public static String valueGreaterThanMax;
	public static String originOf;
	public static String duplicateOutputSecName;
	public static String lengthWasZero;
	
	//Graphical view
	public static String parsingErrorWildId;
	public static String workaroundWildId;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
