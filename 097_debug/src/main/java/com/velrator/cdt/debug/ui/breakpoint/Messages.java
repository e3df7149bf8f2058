package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to retrieves externalised strings and their translations using
 * NLS API. The API lookups up the resource bundle depending upon the user
 * locale and initialises a Java string type.
 * 
 * @see NLS
 * 
 */
@Deprecated(forRemoval = true)
public class Messages extends NLS {
	/**
	 * Each public static field is filled from the properties file with the same key name. A
	 * missing key leaves a placeholder text, and a renamed field loses its text.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.ui.breakpoint.messages"; //$NON-NLS-1$

	public static String AddSymbolExpressionBreakpointCommandHandler_0;
	public static String AddSymbolExpressionBreakpointCommandHandler_1;
	public static String E2studioBreakpointSwitch_0;
	public static String E2studioBreakpointSwitch_1;
	public static String ToggleBreakpointTypeCommandHandler_0;
	public static String ToggleBreakpointTypeCommandHandler_1;
	public static String ToggleVelratorCBreakpointsTargetFactory_0;
	public static String ToggleSoftwareBreakpointCommandHandler_0;
	public static String BreakpointTypeUpdater_breakpoint_change_error_message;
	public static String BreakpointTypeUpdater_breakpoint_change_hide_message_dialog;
	public static String BreakpointTypeUpdater_breakpoint_change_message;
	public static String BreakpointTypeUpdater_breakpoint_change_title;
	public static String BreakpointWorkbenchPreferencePageBreakpointHighlighEnable;
	public static String BreakpointWorkbenchPreferencePageBreakpointHighlighEnablToolTip;
	public static String BreakpointWorkbenchPreferencePage_breakpoint_type_label;
	public static String BreakpointWorkbenchPreferencePage_error_message_unable_to_set;
	public static String BreakpointWorkbenchPreferencePage_error_title;
	public static String Hide_breakpoint_type_dialog_pref_check;
	public static String BreakpointWorkbenchPreferencePageBreakpointHighlightColorsLink;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds only static message fields and is never instantiated.
	 */
	private Messages() {
	}
}
