/*
 * Shares the highlight preference's instance-scope node name, its key and its default of true with
 * the preference page.
 */
package com.velrator.cdt.debug.ui.breakpoint;

public interface IBreakpointHighlightPreferences {

	boolean BREAKPOINT_HIGHLIGHT_ENABLE_DEFAULT = true;
	String BREAKPOINT_HIGHLIGHT_PREF_PAGE = "com.velrator.cdt.debug.ui.breakpoint";
	String BREAKPOINT_HIGHLIGHT_ENABLE_KEY = "com.velrator.cdt.debug.ui.breakpoint.breakpointHighlighEnableKey";

}
