/*
 * Fixed, untranslated strings for saving and loading the console settings: the settings file name,
 * the names of background jobs, and key names with a starting format version of "1.0". The
 * //$NON-NLS-1$ markers tell Eclipse's externalization tooling not to flag these literals.
 */
package com.velrator.cdt.debug.debugconsole.ui;

public class MessageUtils {
	public static final String FILENAME_SAVEDSESSION = "DebugVirtualConsoleSetting.xml";  //$NON-NLS-1$

	public static final String STORESESSION_JOB_NAME = "Saving Debug Virtual Console settings";  //$NON-NLS-1$
	public static final String LOADSESSION_JOB_NAME = "Loading Debug Virtual Console settings";  //$NON-NLS-1$
	public static final String INITIALIZE_JOB_NAME = "Debug virtual console - Init Job";  //$NON-NLS-1$

	public static final String VERSION_XML = "versionXML";  //$NON-NLS-1$
	public static final String START_VERSION_COVERAGE_SETTING_XML = "1.0";  //$NON-NLS-1$
	public static final String CORE = "core";  //$NON-NLS-1$
	public static final String CONFIG = "Config";  //$NON-NLS-1$
	public static final String CONFIGS = "Configs";  //$NON-NLS-1$
	public static final String STATUS = "status";  //$NON-NLS-1$
	public static final String ENABLE_DEBUG_VIRTUAL_CONSOLE = "EnableVelratorDebugVirtualConsole";  //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	private MessageUtils() {
		// Throwing here also stops reflection from creating an instance.
		throw new IllegalStateException("Utility class");
	}
}
