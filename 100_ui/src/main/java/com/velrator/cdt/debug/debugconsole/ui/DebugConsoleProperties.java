/*
 * Shared string keys for the debug console, covering enable changes, clear requests, session
 * setup, warning messages and content updates. Each string equals its constant's name.
 */
package com.velrator.cdt.debug.debugconsole.ui;

public class DebugConsoleProperties {
	public static final String DEBUG_CONSOLE_ENABLE_CHANGED = "DEBUG_CONSOLE_ENABLE_CHANGED";
	
	public static final String DEBUG_CONSOLE_NEED_CLEARED = "DEBUG_CONSOLE_NEED_CLEARED";
	
	public static final String SESSION_INITIALIZED = "SESSION_INITIALIZED";
	
	public static final String DEBUG_CONSOLE_SHOW_WARNING_MESSAGE = "DEBUG_CONSOLE_SHOW_WARNING_MESSAGE";
	
	public static final String DEBUG_CONSOLE_UPDATE_CONTENT_TEXT = "DEBUG_CONSOLE_UPDATE_CONTENT_TEXT";

	private DebugConsoleProperties() {
		// private constructor to prevent class from initializing
	}
	
}
