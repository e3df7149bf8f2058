/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.AbstractRoundRampedFigure:
 * a round scale over an arc with a ramp coloured by the alarm levels and a needle at the value.
 * The drawing is plain; only the members that are called. */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public abstract class AbstractRoundRampedFigure extends AbstractScaledWidgetFigure {
	/** Angle of the minimum, in degrees counter-clockwise from three o'clock. */
	private final int startAngle;
	/** Degrees from the minimum clockwise to the maximum. */
	private final int sweep;

	protected AbstractRoundRampedFigure(int startAngle, int sweep) {
		this.startAngle = startAngle;
		this.sweep = sweep;
	}

	/** The square that holds the dial. */
	protected Rectangle dialArea() {
		Rectangle area = getClientArea().getCopy().shrink(4, 4);
		int side = Math.max(0, Math.min(area.width, area.height));
		return new Rectangle(area.x + (area.width - side) / 2, area.y + (area.height - side) / 2, side, side);
	}

	/** The angle, in degrees, at which a value lies. */
	protected double angleOf(double v) {
		return startAngle - sweep * fraction(v);
	}

	/** The value under a point of the dial. */
	protected double valueAtPoint(Point p) {
		Point c = dialArea().getCenter();
		double angle = Math.toDegrees(Math.atan2(c.y - p.y, p.x - c.x));
		double fromStart = startAngle - angle;
		fromStart = ((fromStart % 360) + 360) % 360;
		if (fromStart > sweep) {
			// past the end of the scale: take the nearer end
			fromStart = fromStart - sweep < 360 - fromStart ? sweep : 0;
		}
		return valueAt(fromStart / sweep);
	}

	private Point pointAt(Point center, int radius, double angleDegrees) {
		double a = Math.toRadians(angleDegrees);
		return new Point(center.x + (int) Math.round(radius * Math.cos(a)), center.y - (int) Math.round(radius * Math.sin(a)));
	}

	private void band(Graphics g, Rectangle ramp, double from, double to, Color color) {
		double a1 = angleOf(from);
		double a2 = angleOf(to);
		int length = (int) Math.round(a2 - a1);
		if (length != 0) {
			g.setBackgroundColor(color);
			g.fillArc(ramp, (int) Math.round(a1), length);
		}
	}

	@Override
	protected void paintScale(Graphics g) {
		Rectangle dial = dialArea();
		if (dial.width < 10) {
			return;
		}
		Point center = dial.getCenter();
		int radius = dial.width / 2;

		g.setBackgroundColor(getBackgroundColor());
		g.fillOval(dial);
		g.setForegroundColor(ColorConstants.gray);
		g.drawOval(dial.getCopy().resize(-1, -1));

		// ramp: alarm bands on the outer ring, the inner part cut back to the dial's colour
		Rectangle ramp = dial.getCopy().shrink(radius / 8, radius / 8);
		band(g, ramp, minimum, maximum, ColorConstants.green);
		if (showLo) {
			band(g, ramp, minimum, loLevel, ColorConstants.yellow);
		}
		if (showLolo) {
			band(g, ramp, minimum, loloLevel, ColorConstants.red);
		}
		if (showHi) {
			band(g, ramp, hiLevel, maximum, ColorConstants.yellow);
		}
		if (showHihi) {
			band(g, ramp, hihiLevel, maximum, ColorConstants.red);
		}
		Rectangle inner = ramp.getCopy().shrink(radius / 10, radius / 10);
		g.setBackgroundColor(getBackgroundColor());
		g.fillOval(inner);

		// ticks: ten major steps, with minor ticks between them
		g.setForegroundColor(getForegroundColor());
		int steps = showMinorTicks ? 50 : 10;
		for (int i = 0; i <= steps; i++) {
			boolean major = i % (steps / 10) == 0;
			double angle = startAngle - sweep * (double) i / steps;
			int outer = ramp.width / 2;
			g.drawLine(pointAt(center, outer, angle), pointAt(center, outer - (major ? radius / 6 : radius / 12), angle));
		}
		if (showMarkers) {
			Dimension minSize = org.eclipse.draw2d.FigureUtilities.getTextExtents(format(minimum), getFont());
			Point minPoint = pointAt(center, radius * 2 / 3, startAngle);
			g.drawString(format(minimum), minPoint.x - minSize.width / 2, minPoint.y - minSize.height / 2);
			Dimension maxSize = org.eclipse.draw2d.FigureUtilities.getTextExtents(format(maximum), getFont());
			Point maxPoint = pointAt(center, radius * 2 / 3, startAngle - sweep);
			g.drawString(format(maximum), maxPoint.x - maxSize.width / 2, maxPoint.y - maxSize.height / 2);
		}

		// needle and value
		g.setLineWidth(2);
		g.drawLine(center, pointAt(center, radius * 3 / 4, angleOf(value)));
		g.setLineWidth(1);
		g.setBackgroundColor(getForegroundColor());
		g.fillOval(center.x - 3, center.y - 3, 7, 7);
		String text = format(value);
		Dimension size = org.eclipse.draw2d.FigureUtilities.getTextExtents(text, getFont());
		g.drawString(text, center.x - size.width / 2, center.y + radius / 3);
	}
}
