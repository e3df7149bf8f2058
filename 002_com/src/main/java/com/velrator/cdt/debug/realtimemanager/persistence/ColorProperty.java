/*
 * Holds one named SWT color for a chart series and converts it to and from text of the form
 * {red,green,blue,alpha}, the form FileSaveJob writes and FileOpenJob parses back.
 */
package com.velrator.cdt.debug.realtimemanager.persistence;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import java.util.Scanner;
import java.util.regex.MatchResult;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorProperty implements IProperty {
	private String propertyName;
	private Color propertyValue;
	
	public ColorProperty(String propertyName, Color propertyValue) {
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
			propertyValue = (Color) value;
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	@Override
	public void setPropertyValue(String stringColor) {
		try (final Scanner sc = new Scanner(stringColor)) {
			// Needs four digit groups in braces separated by commas, such as {255,0,0,255}; when
			// nothing matches, match() throws, the exception is logged and the old color is kept.
			String colorFormat = "[\\{]+(\\d+)+[\\,]+(\\d+)+[\\,]+(\\d+)+[\\,]+(\\d+)+[\\}]";
			sc.findInLine(colorFormat);
			MatchResult rs = sc.match();
			int index = 1;
			int maxValue = 255;
			int red = Integer.parseInt(rs.group(index++));
			int green = Integer.parseInt(rs.group(index++));
			int blue = Integer.parseInt(rs.group(index++));
			int alpha = Integer.parseInt(rs.group(index++));
			
			// Digits carry no sign, so only the upper bound is checked; a channel above 255, as in
			// {300,0,0,255}, sets the color to null, which FileOpenJob treats as a rejected
			// series.
			if ((red <= maxValue) && (green <= maxValue) && (blue
					<= maxValue) && (alpha <= maxValue)) {
				propertyValue = new Color(Display.getDefault(), red, green,
						blue, alpha);
			} else {
				propertyValue  = null;
			}
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	@Override
	public String toString() {
		String format = "{%d,%d,%d,%d}";
		return String.format(format, propertyValue.getRed(), propertyValue.getGreen(),
				propertyValue.getBlue(), propertyValue.getAlpha());
	}
}
