/*
 * Holds the localized strings for the debug console view, its toolbar actions, its preferences,
 * the log-file dialog and the port-settings form. Eclipse NLS fills each public static String
 * field when the class loads, matching each field name to a key in the properties bundle named by
 * BUNDLE_NAME. A field and its key must therefore be renamed together, and a key missing from the
 * bundle leaves a missing-message placeholder in the field rather than null.
 */
package com.velrator.cdt.debug.debugconsole.ui;

import org.eclipse.osgi.util.NLS;

public class DebugConsoleMessages extends NLS {
	/**
	 * Base name of the properties bundle, resolved as messages.properties in this package plus any
	 * locale variants such as messages_de.properties.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.debugconsole.ui.messages";

	public static String DebugConsole_this_name;
	
	public static String DebugConsole_clearAction_title;
	public static String DebugConsole_clearAction_tooltipText;
	
	public static String DebugConsole_clearBufferAction_title;
	public static String DebugConsole_clearBufferAction_tooltipText;
	
	public static String DebugConsole_closeAction_title;
	public static String DebugConsole_closeAction_tooltipText;

	public static String DebugConsole_comPortAction_title;
	public static String DebugConsole_comPortAction_tooltipText;

	public static String DebugConsole_logFileAction_title;
	public static String DebugConsole_logFileAction_tooltipText;
	
	public static String DebugConsole_loggingAction_title;
	public static String DebugConsole_loggingAction_tooltipText;
	public static String DebugConsole_loggingAction_error;
	
	public static String DebugConsole_echoBackAction_title;
	public static String DebugConsole_echoBackAction_tooltipText;
	
	public static String DebugConsole_changeStatusAction_title;
	public static String DebugConsole_changeStatusAction_tooltipText;
	
	public static String DebugConsole_pref_enable;
	public static String DebugConsole_pref_logFile;
	public static String DebugConsole_pref_COMport;
	public static String DebugConsole_pref_baudrate;

	public static String OpenLogFile_title;
	public static String OpenLogFile_filterName1;
	public static String OpenLogFile_filterName2;
	public static String OpenLogFile_filterExtension1;
	public static String OpenLogFile_filterExtension2;
	
	public static String FormPortSetting_title;
	public static String FormPortSetting_labelCOM;
	public static String FormPortSetting_labelBaudrate;
	public static String FormPortSetting_cannotConnectToCOM;
	public static String FormPortSetting_buttonConnect;
	public static String FormPortSetting_buttonDisconnect;
	public static String FormPortSetting_buttonCancel;
	
	/**
	 * PinAction also uses this value as its tooltip text.
	 */
	public static String DebugConsole_pinAction_title;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, DebugConsoleMessages.class);
	}
}
