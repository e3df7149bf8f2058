/*
 * Holds the localized strings for this package's dialogs, the realtime expression view and the
 * file and session error messages. When the class loads, the static block fills each public static
 * String field with the value of the properties key of the same name. Eclipse NLS gives a field
 * with no matching key a missing-message text instead of leaving it null, so a renamed field shows
 * that text instead of failing.
 */
package com.velrator.cdt.debug.realtimemanager.expressions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved as messages.properties in this package, with locale-suffixed variants chosen by the
	 * running locale.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.realtimemanager.expressions.messages";

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * These fields come after the static block and have no initializers. Adding "= value" to one
	 * would run after initializeMessages, because static initializers run in textual order, and
	 * would overwrite the loaded text.
	 */
	public static String ExpressionRecordingDialog_ALL_FILES;
	public static String ExpressionRecordingDialog_APPEND;
	public static String ExpressionRecordingDialog_BROWSE;
	public static String ExpressionRecordingDialog_CANCEL;
	public static String ExpressionRecordingDialog_FILENAME;
	public static String ExpressionRecordingDialog_NoExpressionMonitoredTitle;
	public static String ExpressionRecordingDialog_NoExpressionsMonitoredMessage;
	public static String ExpressionRecordingDialog_OTHER;
	public static String ExpressionRecordingDialog_RECORDING_SETTINGS;
	public static String ExpressionRecordingDialog_SAVE;
	public static String ExpressionRecordingDialog_SEPARATOR;
	public static String ExpressionRecordingDialog_SPACE;
	public static String ExpressionRecordingDialog_CHANGE_FILE_RECORDING_REFRESH_INTERVAL;
	public static String ExpressionRecordingDialog_TAB;
	public static String ExpressionRecordingDialog_TIMESTAMP;

	/**
	 * Field names must match the property keys exactly, including case, for these and every other
	 * group.
	 */
	public static String ExpressionRefreshIntervalDialog_CANCEL;
	public static String ExpressionRefreshIntervalDialog_MILLISECONDS;
	public static String ExpressionRefreshIntervalDialog_REFRESH_INTERVAL;
	public static String ExpressionRefreshIntervalDialog_SAVE;

	/**
	 * Keys prefixed RealtimeExpressionView_ are bound like the rest; a key present in the
	 * properties file but with no field here is never reachable from code.
	 */
	public static String RealtimeExpressionView_ADD_EXPR;
	public static String RealtimeExpressionView_ADD_FILENAME;
	public static String RealtimeExpressionView_ADD_FILENAME_TITLE;
	public static String RealtimeExpressionView_ADD_TO_CHART;
	public static String RealtimeExpressionView_DELETE;
	public static String RealtimeExpressionView_EDIT;
	public static String RealtimeExpressionView_EXPRESSION;
	public static String RealtimeExpressionView_EXPRESSION_ERROR;
	public static String RealtimeExpressionView_FILE_ACCESS_DENIED;
	public static String RealtimeExpressionView_FILE_ACCESS_DENIED_TITLE;
	public static String RealtimeExpressionView_FILE_PERMISSION;
	public static String RealtimeExpressionView_FILE_PERMISSION_MESSAGE;
	public static String RealtimeExpressionView_MSEC;
	public static String RealtimeExpressionView_NEW;
	public static String RealtimeExpressionView_REALTIME_UPDATES;
	public static String RealtimeExpressionView_REFRESH;
	public static String RealtimeExpressionView_SET_REFRESH_INTERVAL;
	public static String RealtimeExpressionView_START_RECORDING;
	public static String RealtimeExpressionView_STOP_RECORDING;
	public static String RealtimeExpressionView_TIMESTAMP;
	public static String RealtimeExpressionView_TYPE;
	public static String RealtimeExpressionView_VALUE;

	/**
	 * Plain strings read through this class, so any placeholders they contain must be filled in by
	 * the code that uses them.
	 */
	public static String RealtimeExpressions_AccessIsDenied;
	public static String RealtimeExpressions_CanNotFindPath;
	public static String RealtimeExpressions_VolumeIncorrect;

	public static String RT_NOT_AVAILABLE;
	public static String RealtimeExpressionView_FILE_IO_ERROR;

	/**
	 * Never instantiated; the class only carries static strings.
	 */
	private Messages() {
	}
}
