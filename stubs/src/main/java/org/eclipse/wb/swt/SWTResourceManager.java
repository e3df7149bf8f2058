/* Stand-in for WindowBuilder's SWT resource manager (org.eclipse.wb.swt.SWTResourceManager): hands out
 * system colors and caches the colors and fonts it creates, so each one is made once. Only the
 * members that the parts call. */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();

	/** A system color (SWT.COLOR_*) of the current display; owned by the display. */
	public static Color getColor(int systemColorID) {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		return display.getSystemColor(systemColorID);
	}

	/** The color with the given RGB value, created once and kept. */
	public static synchronized Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, key -> new Color(Display.getDefault(), key));
	}

	/** The font with the given name, height and style (SWT.NORMAL, SWT.BOLD, SWT.ITALIC), created once and kept. */
	public static synchronized Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		return fonts.computeIfAbsent(key, k -> new Font(Display.getDefault(), new FontData(name, height, style)));
	}
}
