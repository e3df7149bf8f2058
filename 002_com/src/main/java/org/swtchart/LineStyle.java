/*
 * Lists line styles, each holding a label taken from Messages, so loading this enum first fills
 * the localized strings.
 */
package org.swtchart;

/**
 * Line style enum.
 */
public enum LineStyle {

	NONE(Messages.LineStyle_None), //
	SOLID(Messages.LineStyle_Solid), //
	DASH(Messages.LineStyle_Dash), //
	DOT(Messages.LineStyle_Dos), //
	DASHDOT(Messages.LineStyle_Dash_Dot), //
	DASHDOTDOT(Messages.LineStyle_Dash_Dot_Dot),
	//
	;

	// label
	public final String label;

	/**
	 * Constructor.
	 */
	private LineStyle(String label) {
		this.label = label;
	}
}
