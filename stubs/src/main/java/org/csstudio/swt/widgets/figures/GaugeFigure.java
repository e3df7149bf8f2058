/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.GaugeFigure: a round
 * gauge showing a value with a needle over a ramp of alarm levels. The drawing is plain; only the
 * members that are called. */
package org.csstudio.swt.widgets.figures;

public class GaugeFigure extends AbstractRoundRampedFigure {
	public GaugeFigure() {
		super(225, 270);
	}
}
