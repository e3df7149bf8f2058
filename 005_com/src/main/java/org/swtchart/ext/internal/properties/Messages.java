/*
 * Holds the localized labels for the chart property pages as public static String fields. When the
 * class initializes, NLS.initializeMessages fills each field from the properties bundle named by
 * BUNDLE_NAME, matching bundle keys to field names, so callers just read the fields.
 */
package org.swtchart.ext.internal.properties;

import org.eclipse.osgi.util.NLS;

/**
 * String constants of the property page
 * 
 */
public class Messages extends NLS {
	/**
	 * Base name of the resource bundle that NLS resolves on the class path; the messages
	 * properties file in this package must carry a key for each field below.
	 */
	private static final String BUNDLE_NAME = "org.swtchart.ext.internal.properties.messages"; //$NON-NLS-1$
	/**
	 * Field names are the lookup keys, so renaming a field requires renaming its bundle key too,
	 * and the fields must stay public static and non-final for NLS to assign them.
	 */
	public static String AxisPage_Axes;
	public static String AxisPage_Colour;
	public static String AxisPage_Enable_Category;
	public static String AxisPage_Enable_Log_Scale;
	public static String AxisPage_Font_Size;
	public static String AxisPage_Max_Range_Value;
	public static String AxisPage_Min_Range_Value;
	public static String AxisPage_Position;
	public static String AxisPage_Show_Title;
	public static String AxisPage_Text;
	public static String AxisPage_Title;
	public static String AxisPage_X_Axis;
	public static String AxisPage_Y_Axis;
	public static String AxisTickPage_Axes;
	public static String AxisTickPage_Color;
	public static String AxisTickPage_Font_Size;
	public static String AxisTickPage_Show_Tick;
	public static String ChartPage_Background;
	public static String ChartPage_Background_Plot_Area;
	public static String ChartPage_Chart_Title;
	public static String ChartPage_Colour;
	public static String ChartPage_Font_Size;
	public static String ChartPage_Show_Title;
	public static String ChartPage_Text;
	public static String ChartPage_Title;
	public static String ChartPage_V_Orientation;
	public static String GridPage_Axes;
	public static String GridPage_Color;
	public static String GridPage_Line_Style;
	public static String LegendPage_Background;
	public static String LegendPage_Font_Size;
	public static String LegendPage_Foreground;
	public static String LegendPage_Show_Legend;
	public static String SeriesLabelPage_Colour;
	public static String SeriesLabelPage_Font_Size;
	public static String SeriesLabelPage_Series;
	public static String SeriesLabelPage_Show_Label;
	/**
	 * Like every other field, this one is matched to the bundle key spelled exactly the same.
	 */
	public static String SeriesPage_11;
	public static String SeriesPage_Bar_Series;
	public static String SeriesPage_Colour;
	public static String SeriesPage_Line_Colour;
	public static String SeriesPage_Line_Series;
	public static String SeriesPage_Line_Style;
	public static String SeriesPage_Padding_Size;
	public static String SeriesPage_Series;
	public static String SeriesPage_Show_Plot;
	public static String SeriesPage_Stacked_Series;
	public static String SeriesPage_Symbol_Colour;
	public static String SeriesPage_Symbol_Size;
	public static String SeriesPage_Symbol_Type;
	public static String SeriesPage_X_Axis;
	public static String SeriesPage_Y_Axis;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; all access goes through the static fields.
	 */
	private Messages() {
	}
}
