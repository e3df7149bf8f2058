/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.AbstractLinearMarkedFigure:
 * a straight scale (vertical, or horizontal) with ticks and the minimum and maximum marked.
 * The drawing is plain; only the members that are called. */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class AbstractLinearMarkedFigure extends AbstractScaledWidgetFigure {
	protected boolean horizontal;

	/** The position along a track of a value: from the bottom (vertical) or the left (horizontal). */
	protected int positionOf(Rectangle track, double v) {
		double f = fraction(v);
		return horizontal ? track.x + (int) Math.round(f * track.width)
				: track.bottom() - (int) Math.round(f * track.height);
	}

	/** The value under a point of a track. */
	protected double valueAtPoint(Rectangle track, Point p) {
		if (horizontal) {
			return valueAt(track.width == 0 ? 0 : (double) (p.x - track.x) / track.width);
		}
		return valueAt(track.height == 0 ? 0 : (double) (track.bottom() - p.y) / track.height);
	}

	/** Draws ticks beside the track (right of it, or below it) and marks minimum and maximum. */
	protected void paintTicks(Graphics g, Rectangle track, String unit) {
		g.setForegroundColor(getForegroundColor());
		int steps = showMinorTicks ? 20 : 4;
		for (int i = 0; i <= steps; i++) {
			int length = i % (steps / 4) == 0 ? 6 : 3;
			if (horizontal) {
				int x = track.x + track.width * i / steps;
				g.drawLine(x, track.bottom() + 2, x, track.bottom() + 2 + length);
			} else {
				int y = track.bottom() - track.height * i / steps;
				g.drawLine(track.right() + 2, y, track.right() + 2 + length, y);
			}
		}
		if (showMarkers) {
			String min = format(minimum) + unit;
			String max = format(maximum) + unit;
			Dimension minSize = FigureUtilities.getTextExtents(min, getFont());
			Dimension maxSize = FigureUtilities.getTextExtents(max, getFont());
			if (horizontal) {
				g.drawString(min, track.x, track.bottom() + 10);
				g.drawString(max, track.right() - maxSize.width, track.bottom() + 10);
			} else {
				g.drawString(max, track.right() + 10, track.y - maxSize.height / 2);
				g.drawString(min, track.right() + 10, track.bottom() - minSize.height / 2);
			}
		}
	}
}
