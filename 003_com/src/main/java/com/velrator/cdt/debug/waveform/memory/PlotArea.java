/*
 * Stands in for the members of the maker's modified chart library that this part calls (the plot
 * area's cursor positions and redraw flags), written over org.swtchart 0.10: the two cursors are
 * drawn through org.swtchart's custom paint listener.
 */
package com.velrator.cdt.debug.waveform.memory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.swtchart.ICustomPaintListener;

/**
 * The plot area of a waveform chart. The cursor (orange) and the player cursor (yellow) are
 * vertical lines at an x pixel of the plot area; a negative position draws no line.
 */
public class PlotArea extends org.swtchart.internal.PlotArea {

	private static final Color CURSOR_COLOR = new Color(255, 165, 0);

	private double fCursorPosition = -1;

	private double fPlayerCursorPosition = -1;

	/*
	 * 0.10 repaints the whole series on each redraw, so the redraw mode and state are only kept.
	 */
	private int fRedrawChartFlag;

	private boolean fRedrawFinished;

	public PlotArea(org.swtchart.Chart chart, int style) {
		super(chart, style);

		addCustomPaintListener(new ICustomPaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				drawCursor(e.gc, fPlayerCursorPosition, getDisplay().getSystemColor(SWT.COLOR_YELLOW));
				drawCursor(e.gc, fCursorPosition, CURSOR_COLOR);
			}

			@Override
			public boolean drawBehindSeries() {
				return false;
			}
		});
	}

	private void drawCursor(GC gc, double position, Color color) {
		if (position < 0) {
			return;
		}
		int x = (int) Math.round(position);
		gc.setForeground(color);
		gc.drawLine(x, 0, x, getSize().y);
	}

	public double getfCursorPosition() {
		return fCursorPosition;
	}

	public void setfCursorPosition(double cursorPosition) {
		fCursorPosition = cursorPosition;
		redraw();
	}

	public double getfPlayerCursorPosition() {
		return fPlayerCursorPosition;
	}

	public void setfPlayerCursorPosition(double playerCursorPosition) {
		fPlayerCursorPosition = playerCursorPosition;
		redraw();
	}

	public void setRedrawChartFlag(int redrawChartFlag) {
		fRedrawChartFlag = redrawChartFlag;
	}

	public void setRedrawFinished(boolean redrawFinished) {
		fRedrawFinished = redrawFinished;
	}
}
