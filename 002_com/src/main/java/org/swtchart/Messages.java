/*
 * Holds localized labels for chart enums such as line styles, error bar directions, series types
 * and line series symbols. The static block has NLS assign each public static String field the
 * bundle value whose key equals the field name. Reading any field first runs class initialization,
 * so values are in place before use.
 */
package org.swtchart;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLSed messages.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.swtchart.messages"; //$NON-NLS-1$

	/**
	 * Only static fields are used, so no instance is ever needed.
	 */
	private Messages() {
	}

	/**
	 * Field names must match the bundle keys exactly; renaming a field without its key breaks that
	 * lookup.
	 */
	public static String LineStyle_Dash;
	public static String LineStyle_Dash_Dot;
	public static String LineStyle_Dash_Dot_Dot;
	public static String LineStyle_Dos;
	public static String LineStyle_None;
	public static String LineStyle_Solid;

	public static String IErrorBar_Both;
	public static String IErrorBar_Minus;
	public static String IErrorBar_Plus;

	public static String ISeries_Bar;
	public static String ISeries_Line;

	public static String ILineSeries_Circle;
	public static String ILineSeries_Cross;
	public static String ILineSeries_Diamond;
	public static String ILineSeries_Inverted_Triangle;
	public static String ILineSeries_None;
	public static String ILineSeries_Plus;
	public static String ILineSeries_Square;
	public static String ILineSeries_Triangle;

	////////////////////////////////////////////////////////////////////////////
	//
	// Static
	//
	////////////////////////////////////////////////////////////////////////////
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
