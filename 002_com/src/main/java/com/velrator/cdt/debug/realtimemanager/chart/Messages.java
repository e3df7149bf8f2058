/*
 * Supplies the localized UI text for the chart views and dialogs through Eclipse's NLS mechanism.
 * When the class loads, its static initializer fills each public static String field from the
 * properties bundle named by BUNDLE_NAME, matching each field name to a key. Callers then read the
 * fields directly, for example as dialog labels, so every field must have a key of exactly the
 * same name in that bundle.
 */
package com.velrator.cdt.debug.realtimemanager.chart;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    
    /**
     * Names the base of the properties files, resolved on the classpath as the package path plus
     * messages.properties, with locale-suffixed variants chosen at load time.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.realtimemanager.chart.messages"; //$NON-NLS-1$
    
	/**
	 * Each prefix groups the strings of one dialog or view. Renaming a field without renaming its
	 * key in the properties file leaves that field without its text.
	 */
	public static String ChartRefreshIntervalDialog_CANCEL;
	public static String ChartRefreshIntervalDialog_MILLISECONDS;
	public static String ChartRefreshIntervalDialog_REFRESH_INTERVAL;
	public static String ChartRefreshIntervalDialog_SAVE;
	public static String ChartSeriesDeleteDialog_CANCEL;
	public static String ChartSeriesDeleteDialog_CHARTED_EXPR;
	public static String ChartSeriesDeleteDialog_DELETE;
    public static String ChartSeriesDeleteDialog_CHART_EXPR_DELETE;
	public static String ChartSeriesPreferencesDialog_ANTI_ALIAS;
	public static String ChartSeriesPreferencesDialog_AREA;
	public static String ChartSeriesPreferencesDialog_BLACK;
	public static String ChartSeriesPreferencesDialog_BLUE;
	public static String ChartSeriesPreferencesDialog_CANCEL;
	public static String ChartSeriesPreferencesDialog_DASH;
	public static String ChartSeriesPreferencesDialog_DASH_DOT;
	public static String ChartSeriesPreferencesDialog_DASH_DOT_DOT;
	public static String ChartSeriesPreferencesDialog_NONE;
	public static String ChartSeriesPreferencesDialog_DISPLAY_NAME;
	public static String ChartSeriesPreferencesDialog_DOT;
	public static String ChartSeriesPreferencesDialog_EXPRESSION;
	public static String ChartSeriesPreferencesDialog_GREEN;
	public static String ChartSeriesPreferencesDialog_LINE_COLOR;
	public static String ChartSeriesPreferencesDialog_MAGENTA;
	public static String ChartSeriesPreferencesDialog_RED;
	public static String ChartSeriesPreferencesDialog_SAVE;
	public static String ChartSeriesPreferencesDialog_SERIES_PREF;
	public static String ChartSeriesPreferencesDialog_SOLID;
	public static String ChartSeriesPreferencesDialog_STEPPED;
	public static String ChartSeriesPreferencesDialog_STYLE;
	public static String ChartSeriesPreferencesDialog_YELLOW;
	public static String RealtimeChartView_11;
	public static String RealtimeChartView_CHART_EXPR_ERROR;
	public static String RealtimeChartView_DELETE_SERIES;
	public static String RealtimeChartView_EDIT_SERIES;
	public static String RealtimeChartView_NEW_SERIES; 
	public static String RealtimeChartView_RESET_CHART_VALUES;
	public static String RealtimeChartView_SET_REFRESH_INTERVAL;
	public static String RealtimeChartView_START;
	public static String RealtimeChartView_STOP;
	public static String RealtimeChartView_TIME_INTERVALS;
	public static String RealtimeChartView_VALUE;
    /**
     * Fields whose names carry no dialog prefix are still looked up by their exact names, so the
     * properties keys must spell them the same way, including
     * RealtimeChartView_DUPPLICATE_SERIES_NAME_MSG.
     */
    public static String RT_NOT_AVAILABLE; 
    public static String ExpressionRecordingDialog_ALL_FILES;
    public static String ExpressionRecordingDialog_RECORDING_SETTINGS;
    public static String ExpressionRecordingDialog_TAB;
    public static String ExpressionRecordingDialog_OTHER;
    public static String ExpressionRecordingDialog_FILENAME;
    public static String ExpressionRecordingDialog_SAVE;
    public static String ExpressionRecordingDialog_CANCEL;
    public static String ExpressionRecordingDialog_BROWSE;
    public static String ExpressionRecordingDialog_APPEND;
    public static String ExpressionRecordingDialog_TIMESTAMP;
    public static String ExpressionRecordingDialog_SEPARATOR;
    public static String ExpressionRecordingDialog_SPACE;
    public static String ExpressionRecordingDialog_Header_TIMESTAMP;
    public static String RealtimeChartView_DUPPLICATE_SERIES_NAME_MSG;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The class only holds static fields, so it is never instantiated.
     */
    private Messages() {
    }

}
