/* Stand-in for the CS-Studio SWT XY graph's org.csstudio.swt.xygraph.util.XYGraphMediaFactory: a
 * shared cache of SWT colors, one per RGB value, kept for the life of the display. Only the members
 * that are called. */
package org.csstudio.swt.xygraph.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public final class XYGraphMediaFactory {
	private static XYGraphMediaFactory instance;

	private final Map<RGB, Color> colors = new HashMap<>();

	private XYGraphMediaFactory() {
	}

	public static synchronized XYGraphMediaFactory getInstance() {
		if (instance == null) {
			instance = new XYGraphMediaFactory();
		}
		return instance;
	}

	/** The shared color of the given RGB value (created on first use); null for a null RGB. */
	public synchronized Color getColor(RGB rgb) {
		if (rgb == null) {
			return null;
		}
		Color color = colors.get(rgb);
		if (color == null || color.isDisposed()) {
			color = new Color(Display.getDefault(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
