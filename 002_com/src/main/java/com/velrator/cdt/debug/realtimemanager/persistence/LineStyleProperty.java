/*
 * Holds one named swtchart line style for a chart series and maps it to and from the six localized
 * labels in Messages. setPropertyValue(String) and toString use the same labels, so a saved style
 * reads back as the same style. Text that matches none of them sets the value to null, which
 * FileOpenJob treats as a failed series.
 */
package com.velrator.cdt.debug.realtimemanager.persistence;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.chart.Messages;

import org.swtchart.LineStyle;

public class LineStyleProperty implements IProperty {
	private String propertyName;
	private LineStyle propertyValue;
	
	public LineStyleProperty(String propertyName, LineStyle propertyValue) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}
	
	@Override
	public String getPropertyName() {
		return propertyName;
	}
	
	@Override
	public void setPropertyName(String name) {
		propertyName = name;
	}
	
	@Override
	public Object getPropertyValue() {
		return propertyValue;
	}
	
	@Override
	public void setPropertyValue(Object value) {
		try {
			propertyValue = (LineStyle) value;
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	@Override
	public void setPropertyValue(String stringLineStyle) {
		// Labels are compared ignoring case, so a label read back in a different letter case still
		// maps to the same style; a null argument throws NullPointerException to the caller, as
		// nothing here catches it.
		if (stringLineStyle.equalsIgnoreCase(
				Messages.ChartSeriesPreferencesDialog_NONE) == true) {
			propertyValue = LineStyle.NONE;
		} else if (stringLineStyle.equalsIgnoreCase(
				Messages.ChartSeriesPreferencesDialog_SOLID) == true) {
			propertyValue = LineStyle.SOLID;
		} else if (stringLineStyle.equalsIgnoreCase(
				Messages.ChartSeriesPreferencesDialog_DASH) == true) {
			propertyValue = LineStyle.DASH;
		} else if (stringLineStyle.equalsIgnoreCase(
				Messages.ChartSeriesPreferencesDialog_DOT) == true) {
			propertyValue = LineStyle.DOT;
		} else if (stringLineStyle.equalsIgnoreCase(
				Messages.ChartSeriesPreferencesDialog_DASH_DOT) == true) {
			propertyValue = LineStyle.DASHDOT;
		} else if (stringLineStyle.equalsIgnoreCase(
				Messages.ChartSeriesPreferencesDialog_DASH_DOT_DOT) == true) {
			propertyValue = LineStyle.DASHDOTDOT;
		} else {
			// Unknown text clears the style to null instead of keeping the old one, so
			// getPropertyValue exposes the rejection.
			propertyValue = null;
		}
	}
	
	@Override
	public String toString() {
		// A null or unmapped style gives the empty string, which FileOpenJob skips when reading,
		// so that property keeps its current value.
		String stringValue = "";
		if (LineStyle.NONE.equals(propertyValue)) {
			stringValue = Messages.ChartSeriesPreferencesDialog_NONE;
		} else if (LineStyle.SOLID.equals(propertyValue)) {
			stringValue = Messages.ChartSeriesPreferencesDialog_SOLID;
		} else if (LineStyle.DASH.equals(propertyValue)) {
			stringValue = Messages.ChartSeriesPreferencesDialog_DASH;
		} else if (LineStyle.DOT.equals(propertyValue)) {
			stringValue = Messages.ChartSeriesPreferencesDialog_DOT;
		} else if (LineStyle.DASHDOT.equals(propertyValue)) {
			stringValue = Messages.ChartSeriesPreferencesDialog_DASH_DOT;
		} else if (LineStyle.DASHDOTDOT.equals(propertyValue)) {
			stringValue = Messages.ChartSeriesPreferencesDialog_DASH_DOT_DOT;
		}
		
		return stringValue;
	}
}
