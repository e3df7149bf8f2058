/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.ThermometerFigure: a
 * vertical tube filled up to the value, with an optional bulb and a temperature unit on its scale.
 * The drawing is plain; only the members that are called. */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ThermometerFigure extends AbstractLinearMarkedFigure {

	/** The unit shown on the scale. */
	public enum TemperatureUnit {
		NONE("None", ""), //$NON-NLS-1$ //$NON-NLS-2$
		CELSIUS("Celsius", "\u00b0C"), //$NON-NLS-1$ //$NON-NLS-2$
		FAHRENHEIT("Fahrenheit", "\u00b0F"), //$NON-NLS-1$ //$NON-NLS-2$
		KELVIN("Kelvin", "K"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String name;
		private final String symbol;

		TemperatureUnit(String name, String symbol) {
			this.name = name;
			this.symbol = symbol;
		}

		/** The unit's symbol as shown on the scale. */
		public String getSymbol() {
			return symbol;
		}

		@Override
		public String toString() {
			return name;
		}

		/** The names of all units, in order. */
		public static String[] stringValues() {
			TemperatureUnit[] units = values();
			String[] result = new String[units.length];
			for (int i = 0; i < units.length; i++) {
				result[i] = units[i].toString();
			}
			return result;
		}
	}

	private TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;
	private boolean showBulb = true;
	private Color fillColor = ColorConstants.red;

	public void setTemperatureUnit(TemperatureUnit unit) {
		temperatureUnit = unit == null ? TemperatureUnit.NONE : unit;
		repaint();
	}

	public void setShowBulb(boolean show) {
		showBulb = show;
		repaint();
	}

	public void setFillColor(Color color) {
		fillColor = color;
		repaint();
	}

	@Override
	protected void paintScale(Graphics g) {
		Rectangle area = getClientArea().getCopy().shrink(4, 4);
		int tubeWidth = Math.max(6, Math.min(area.width / 6, 20));
		int bulb = showBulb ? tubeWidth * 2 : 0;
		int x = area.x + area.width / 3 - tubeWidth / 2;
		Rectangle tube = new Rectangle(x, area.y + 6, tubeWidth, Math.max(0, area.height - 12 - bulb));
		if (tube.height <= 0) {
			return;
		}
		g.setBackgroundColor(ColorConstants.white);
		g.fillRectangle(tube);
		int level = positionOf(tube, value);
		g.setBackgroundColor(fillColor);
		g.fillRectangle(tube.x, level, tube.width, tube.bottom() - level);
		g.setForegroundColor(ColorConstants.gray);
		g.drawRectangle(tube.getCopy().resize(-1, -1));
		if (showBulb) {
			g.setBackgroundColor(fillColor);
			g.fillOval(tube.x + tube.width / 2 - bulb / 2, tube.bottom() - 2, bulb, bulb);
			g.drawOval(tube.x + tube.width / 2 - bulb / 2, tube.bottom() - 2, bulb - 1, bulb - 1);
		}
		paintTicks(g, tube, temperatureUnit.getSymbol());
	}
}
