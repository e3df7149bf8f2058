/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.ScaledSliderFigure: a
 * slider (vertical, or horizontal) showing a value that the user can drag with the mouse; each drag
 * is told to the manual value change listeners. The drawing is plain; only the members that are
 * called. */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ScaledSliderFigure extends AbstractLinearMarkedFigure {
	private Color fillColor = ColorConstants.blue;
	private boolean dragging;

	public ScaledSliderFigure() {
		addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(MouseEvent me) {
				if (me.button == 1) {
					dragging = true;
					setValueManually(valueAtPoint(track(), me.getLocation()));
					me.consume();
				}
			}

			@Override
			public void mouseReleased(MouseEvent me) {
				dragging = false;
			}
		});
		addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseDragged(MouseEvent me) {
				if (dragging) {
					setValueManually(valueAtPoint(track(), me.getLocation()));
					me.consume();
				}
			}
		});
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
		repaint();
	}

	public void setFillColor(Color color) {
		fillColor = color;
		repaint();
	}

	/** The groove the thumb runs in. */
	private Rectangle track() {
		Rectangle area = getClientArea().getCopy().shrink(10, 10);
		if (horizontal) {
			return new Rectangle(area.x, area.y + area.height / 3, area.width, 8);
		}
		return new Rectangle(area.x + area.width / 3, area.y, 8, area.height);
	}

	@Override
	protected void paintScale(Graphics g) {
		Rectangle track = track();
		if (track.width <= 0 || track.height <= 0) {
			return;
		}
		g.setBackgroundColor(ColorConstants.white);
		g.fillRectangle(track);
		int pos = positionOf(track, value);
		g.setBackgroundColor(fillColor);
		if (horizontal) {
			g.fillRectangle(track.x, track.y, pos - track.x, track.height);
		} else {
			g.fillRectangle(track.x, pos, track.width, track.bottom() - pos);
		}
		g.setForegroundColor(ColorConstants.gray);
		g.drawRectangle(track.getCopy().resize(-1, -1));
		Rectangle thumb = horizontal ? new Rectangle(pos - 5, track.y - 6, 10, track.height + 12)
				: new Rectangle(track.x - 6, pos - 5, track.width + 12, 10);
		g.setBackgroundColor(ColorConstants.lightGray);
		g.fillRectangle(thumb);
		g.drawRectangle(thumb.getCopy().resize(-1, -1));
		paintTicks(g, track, ""); //$NON-NLS-1$
	}
}
