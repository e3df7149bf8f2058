/*
 * Holds the localized strings used by this package's handler jobs, error messages and reload
 * prompts. When the class loads, NLS fills each public static String field from the message bundle
 * named by BUNDLE_NAME, matching fields to keys by name. A field with no matching key is not given
 * the bundle's text, so field names and property keys must be kept in step.
 */
package com.velrator.cdt.launch.dsf.reload;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * NLS resolves this base name to a messages properties file in this package, with
	 * locale-specific variants where they exist.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.launch.dsf.reload.messages"; //$NON-NLS-1$
	
	public static String GdbClearAllSymbolsHandler_TaskDetail_ClearingSymbols;
	public static String GdbClearAllSymbolsHandler_TaskName_ClearAllSymbols;
	public static String GdbCommonDownloadHandler_Error_DownloadSymbolsFailed;
	public static String GdbCommonDownloadHandler_Error_RemoveOldSymbolsFailed;
	public static String GdbCommonDownloadHandler_Error_DownloadFailed;
	public static String GdbCommonDownloadHandler_Error_NoActiveWorkbenchWindow;
	public static String GdbCommonDownloadHandler_TaskDetail_StartingDownload;
	public static String GdbCommonDownloadHandler_TaskName_Download;
	public static String GdbCommonDownloadHandler_TaskName_DownloadCompleted;
	public static String GdbCommonDownloadHandler_TaskName_DownloadFinalising;
	public static String GdbCommonDownloadHandler_TaskName_ResettingTarget;
	public static String GdbCommonDownloadHandler_Warning_MonitorCommandFailed;
	public static String GdbResetHandler_TaskDetail_Resetting;
	public static String GdbResetHandler_TaskName_Reset;
	public static String GdbGoallHandler_TaskDetail_Goalling;
	public static String GdbGoallHandler_TaskName_Goall;
	public static String GdbStopallHandler_TaskDetail_Stopalling;
	public static String GdbStopallHandler_TaskName_Stopall;
	public static String GdbRefreshallHandler_TaskDetail_Refreshalling;
	public static String GdbRefreshallHandler_TaskName_Refreshall;
	public static String GdbReloadListener_TaskName_SuspendingTarget;
	public static String GdbReloadExtension_Warning_Message;
	public static String GdbReloadListener_ReloadPrompt_Continue;
	public static String GdbReloadListener_ReloadPrompt_ReLaunch;
	public static String GdbReloadListener_ReloadPrompt_Disconnect;
	public static String GdbReloadListener_ReloadPrompt_Yes;
	public static String GdbReloadListener_ReloadPrompt_No;
	
	/**
	 * Runs once when the class is initialized, so every field is filled before any handler reads
	 * it.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private so the class is never instantiated; callers read the static fields directly.
	 */
	private Messages() 
	{
	}
}
