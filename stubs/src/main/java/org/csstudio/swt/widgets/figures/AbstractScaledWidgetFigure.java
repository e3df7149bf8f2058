/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.AbstractScaledWidgetFigure:
 * a Draw2d figure showing one value on a scale from a minimum to a maximum, with alarm levels
 * (lolo, lo, hi, hihi). The drawing is plain; only the members that are called. */
package org.csstudio.swt.widgets.figures;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.csstudio.swt.widgets.datadefinition.IManualValueChangeListener;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

public abstract class AbstractScaledWidgetFigure extends Figure {
	protected double minimum = 0;
	protected double maximum = 100;
	protected double value = 0;

	protected boolean showMarkers = true;
	protected boolean showMinorTicks = true;
	protected boolean showLolo = true;
	protected boolean showLo = true;
	protected boolean showHi = true;
	protected boolean showHihi = true;
	protected double loloLevel = 10;
	protected double loLevel = 25;
	protected double hiLevel = 75;
	protected double hihiLevel = 90;

	private final List<IManualValueChangeListener> manualListeners = new CopyOnWriteArrayList<>();

	protected AbstractScaledWidgetFigure() {
		setOpaque(false);
	}

	public void setRange(double min, double max) {
		minimum = min;
		maximum = max;
		repaint();
	}

	public void setValue(double value) {
		this.value = value;
		repaint();
	}

	public double getValue() {
		return value;
	}

	public void setShowMarkers(boolean show) {
		showMarkers = show;
		repaint();
	}

	public void setShowMinorTicks(boolean show) {
		showMinorTicks = show;
		repaint();
	}

	public void setShowLolo(boolean show) {
		showLolo = show;
		repaint();
	}

	public void setShowLo(boolean show) {
		showLo = show;
		repaint();
	}

	public void setShowHi(boolean show) {
		showHi = show;
		repaint();
	}

	public void setShowHihi(boolean show) {
		showHihi = show;
		repaint();
	}

	public void setLoloLevel(double level) {
		loloLevel = level;
		repaint();
	}

	public void setLoLevel(double level) {
		loLevel = level;
		repaint();
	}

	public void setHiLevel(double level) {
		hiLevel = level;
		repaint();
	}

	public void setHihiLevel(double level) {
		hihiLevel = level;
		repaint();
	}

	public void addManualValueChangeListener(IManualValueChangeListener listener) {
		if (listener != null) {
			manualListeners.add(listener);
		}
	}

	/** Shows a value the user set on the figure and tells the listeners of it. */
	protected void setValueManually(double newValue) {
		double coerced = Math.max(Math.min(minimum, maximum), Math.min(Math.max(minimum, maximum), newValue));
		setValue(coerced);
		for (IManualValueChangeListener listener : manualListeners) {
			listener.manualValueChanged(coerced);
		}
	}

	/** Where a value lies on the scale: 0 at the minimum, 1 at the maximum, kept within 0..1. */
	protected double fraction(double v) {
		double span = maximum - minimum;
		if (span == 0 || Double.isNaN(v)) {
			return 0;
		}
		return Math.max(0, Math.min(1, (v - minimum) / span));
	}

	/** The value at a place on the scale (0 .. 1). */
	protected double valueAt(double fraction) {
		return minimum + Math.max(0, Math.min(1, fraction)) * (maximum - minimum);
	}

	/** The value as shown on the figure. */
	protected static String format(double v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e15) {
			return Long.toString((long) v);
		}
		return String.format("%.2f", v); //$NON-NLS-1$
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		graphics.setAntialias(1);
		paintScale(graphics);
	}

	/** Draws the scale and the value within the figure's bounds. */
	protected abstract void paintScale(Graphics graphics);
}
