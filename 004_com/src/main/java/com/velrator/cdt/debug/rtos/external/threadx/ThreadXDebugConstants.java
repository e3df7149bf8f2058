package com.velrator.cdt.debug.rtos.external.threadx;

/**
 * Holds only constants and cannot be instantiated.
 */
public class ThreadXDebugConstants {
	private ThreadXDebugConstants () {
		// External accessors shall not create objects of this class.
	}
	/**
	 * Help context IDs for the tool launchers are built on this plugin ID.
	 */
	public static final String HELP_PLUGIN_ID = "com.velrator.cdt.debug.rtos.external.help"; //$NON-NLS-1$

	public static final String TOOL_NAME_TRACEALYZER = "Tracealyzer"; //$NON-NLS-1$
	public static final String TOOL_PATH_KEY_TRACEALYZER = "tracealyzerPath"; //$NON-NLS-1$

	public static final String TOOL_NAME_TRACEX = "TraceX"; //$NON-NLS-1$
	public static final String TOOL_PATH_KEY_TRACEX = "traceXPath"; //$NON-NLS-1$
	public static final String TOOL_COMMAND_TRACEX = "tracex"; //$NON-NLS-1$
	/**
	 * File extension used for TraceX buffer dumps.
	 */
	public static final String TRACEX_FILE_EXTENSION = ".trx"; //$NON-NLS-1$
	public static final String EXE_FILETYPE_WILDCARD = "*.exe"; //$NON-NLS-1$
}
