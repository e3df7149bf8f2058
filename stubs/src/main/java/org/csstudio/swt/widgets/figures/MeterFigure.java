/* Stand-in for the CS-Studio SWT widgets' org.csstudio.swt.widgets.figures.MeterFigure: a round
 * meter showing a value with a needle over a ramp of alarm levels. The drawing is plain; only the
 * members that are called. */
package org.csstudio.swt.widgets.figures;

public class MeterFigure extends AbstractRoundRampedFigure {
	public MeterFigure() {
		super(180, 180);
	}
}
