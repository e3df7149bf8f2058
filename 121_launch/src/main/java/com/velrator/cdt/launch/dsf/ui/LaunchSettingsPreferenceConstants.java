/*
 * Keys under which the launch-settings preferences are stored. The initializer and page in this
 * package use the terminate, prompt-to-reload, refresh-warning and write-through memory cache
 * keys. Renaming a value detaches it from values already stored under the old key.
 */
package com.velrator.cdt.launch.dsf.ui;

public class LaunchSettingsPreferenceConstants
{
	/**
	 * Holds one of the MessageDialogWithToggle ALWAYS, NEVER or PROMPT strings rather than a
	 * boolean.
	 */
	public static final String P_ALWAYS_TERMINATE       = "alwaysTerminate"; //$NON-NLS-1$
	public static final String P_ALWAYS_RELOAD          = "alwaysReload"; //$NON-NLS-1$
	public static final String P_PROMPT_TO_RELOAD       = "promptToReload"; //$NON-NLS-1$
	public static final String P_REFRESH_WARNING        = "refreshWarning"; //$NON-NLS-1$
	public static final String P_WRITE_THROUGH_MEMORY_CACHE = "writeThroughMemoryCache"; //$NON-NLS-1$

	public static final String P_ALWAYS_CONTINUE    = "alwaysContinue"; //$NON-NLS-1$
	public static final String P_ALWAYS_RELAUNCH    = "alwaysReLaunch"; //$NON-NLS-1$
	public static final String P_ALWAYS_DISCONNECT  = "alwaysDisconnect"; //$NON-NLS-1$
}
