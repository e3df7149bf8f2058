package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLine;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action Move cursor in the Current Consumption View.<br>
 */
public class MoveTheCursorAction extends AbstractMoveMarkerAction {
	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public MoveTheCursorAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
	}

	@Override
	public CurrentConsumptionLine getCurrentConsumptionLine() {
		CurrentConsumptionLines lines = consCurrentView.getCurrentConsumptionLines();
		// With no lines loaded there is no cursor line, and the caller receives null.
		if (lines == null) {
			return null;
		}

		return lines.getCursorLine();
	}

	/**
	 * Returns -1.0 when the cursor already lies within [min, max]. Otherwise it is centred in the
	 * visible range, for example 10..50 gives 30.0. A real position of -1.0 cannot be told apart
	 * from "no move".
	 */
	@Override
	public double getNewPositionToMoveMarker(double minimumInXAxis, double maximumInXAxis,
			double currentPositionOfMarker) {
		// Cursor already visible: no move needed
		if (currentPositionOfMarker >= minimumInXAxis && currentPositionOfMarker <= maximumInXAxis) {
			return -1.0;
		}

		return (maximumInXAxis + minimumInXAxis) / 2.0;
	}
}
