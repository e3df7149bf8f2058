/*
 * Holds the plug-in's localized UI strings. The static block has the Eclipse NLS utility load the
 * messages bundle and give each public static String field the value of the key that matches its
 * name. Dialogs, exceptions and preference options read these fields directly, so a field and its
 * key must be renamed together.
 */
package com.velrator.cdt.debug.realtimemanager;

import org.eclipse.osgi.util.NLS;

/**
 * Main resource bundle for 'Real Time Manager' plugin.
 * 
 */
@Deprecated(forRemoval = true)
public class Messages extends NLS
{
	/**
	 * Base name of a properties file in this package; NLS also looks for locale-specific variants
	 * of it.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.realtimemanager.messages"; //$NON-NLS-1$

	/**
	 * Runs once, on first use of the class, before any field is read; NLS gives a field with no
	 * matching key a placeholder text instead of leaving it null.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Used by the value edit dialog as its initial hint, its title, the prefix before the
	 * expression name, and the warning shown when the entered value is blank.
	 */
	public static String EditExpressionValueDialog_Change_Value_String;
	public static String EditExpressionValueDialog_Dialog_Title;
	public static String EditExpressionValueDialog_Edit_Message;
	public static String EditExpressionValueDialog_Warning_Tip_Text;

	/**
	 * Default message of NoSessionException when it is built with no argument.
	 */
	public static String NoSessionException_NOT_IN_DEBUG_SESSION;

	public static String R_SessionInfo_OBJECT_NULL_SESSION_TERMINATED;

	public static String RealtimeExpressionRequest_AddressIsNull;
	public static String RealtimeExpressionRequest_CanNotRemoveExpressionMessage;
	public static String RealtimeExpressionRequest_CanNotRemoveExpressionTitle;
	public static String RealtimeExpressionRequest_ExpressionNotMonitored;
	public static String RealtimeExpressionRequest_MemoryRangeToInspect;
	public static String RealtimeExpressionRequest_NA;
	public static String RealtimeExpressionRequest_NotAvailable;
	public static String RealtimeExpressionRequest_NotAvailableTitle;
	public static String RealtimeExpressionRequest_NotEnoughMemoryMessage;
	public static String RealtimeExpressionRequest_Unavailable;

	public static String RealtimeExpressionsManager_AddressOfMessage;
	public static String RealtimeExpressionsManager_AddressTooLargeForMemory;
	public static String RealtimeExpressionsManager_NoMoreItemsCanBeMonitored;
	public static String RealtimeExpressionsManager_NoTargetMemoryAvailable;
	public static String RealtimeExpressionsManager_PerformRealtimeRefreshOnNewExpression;
	public static String RealtimeExpressionsManager_ReltimeRefreshNewExpressionTitle;
	public static String RealtimeExpressionsManager_TooBigForMemMessage;

	/**
	 * Numbered keys: their meaning is set only by the bundle text, so check the properties file
	 * before reusing one.
	 */
	public static String RealtimeManager_0;
	public static String RealtimeManager_1;
	public static String RealtimeManager_2;
	public static String RealtimeManager_3;
	public static String RealtimeManager_4;
	public static String RealtimeManager_5;
	public static String RealtimeManager_6;

	public static String RT_NOT_AVAILABLE;

	/**
	 * Used by the refresh interval dialog for its title, its field label and its tooltip errors.
	 */
	public static String ManagerRefreshIntervalDialog_REFRESH_INTERVAL;
	public static String ManagerRefreshIntervalDialog_MILLISECONDS;
	public static String ManagerRefreshIntervalDialog_SAVE;
	public static String ManagerRefreshIntervalDialog_CANCEL;
	public static String ManagerRefreshIntervalDialog_InvalidValue;
	/**
	 * Passed to String.format with the minimum and maximum intervals as two int arguments, so its
	 * text needs two integer-compatible specifiers in that order.
	 */
	public static String ManagerRefreshIntervalDialog_OutOfRange;

	public static String RealtimeManagerExpressionRefreshIntervalLabel;
	public static String RealtimeManagerImageRenderingRefreshIntervalLabel;
	public static String RealtimeManagerPreferenceConstants_ExpressionRefreshRate;
	public static String RealtimeManagerPreferenceConstants_ImageRefreshRate;
	public static String RealtimeManagerRefresh;
	public static String RealtimeManagerWaveformRenderingRefreshIntervalLabel;
	public static String RealtimeManagerPreferenceConstants_WaveformRefreshRate;
	/**
	 * Paired with the fixed preference keys in the IPreferenceConstants options as their display
	 * labels.
	 */
	public static String RealtimeManagerPreference_LABELS_Expressions;
	public static String RealtimeManagerPreference_LABELS_ImageRendering;
	public static String RealtimeManagerPreference_LABELS_WaveformRendering;
	public static String RealtimeManagerPreference_LABELS_Chart;
	public static String RealtimeManagerPreference_LABELS_FileRecording;
	public static String RealtimeManagerPreference_LABELS_Clients;

	/**
	 * Constructor
	 */
	private Messages()
	{
		// Do not instantiate
	}
}
