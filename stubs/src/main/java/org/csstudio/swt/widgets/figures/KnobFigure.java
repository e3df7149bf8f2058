/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.KnobFigure: a round
 * knob showing a value that the user can turn with the mouse; each turn is told to the manual value
 * change listeners. The drawing is plain; only the members that are called. */
package org.csstudio.swt.widgets.figures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;

public class KnobFigure extends AbstractRoundRampedFigure {
	private boolean turning;

	public KnobFigure() {
		super(225, 270);
		addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(MouseEvent me) {
				if (me.button == 1) {
					turning = true;
					setValueManually(valueAtPoint(me.getLocation()));
					me.consume();
				}
			}

			@Override
			public void mouseReleased(MouseEvent me) {
				turning = false;
			}
		});
		addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseDragged(MouseEvent me) {
				if (turning) {
					setValueManually(valueAtPoint(me.getLocation()));
					me.consume();
				}
			}
		});
	}
}
