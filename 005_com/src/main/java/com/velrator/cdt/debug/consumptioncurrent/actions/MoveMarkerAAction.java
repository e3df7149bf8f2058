package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLine;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action Move marker A in the Current Consumption View.<br>
 */
public class MoveMarkerAAction extends AbstractMoveMarkerAction {
	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public MoveMarkerAAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
	}

	@Override
	public CurrentConsumptionLine getCurrentConsumptionLine() {
		CurrentConsumptionLines lines = consCurrentView.getCurrentConsumptionLines();
		// With no lines loaded there is no marker A line, and the caller receives null.
		if (lines == null) {
			return null;
		}

		return lines.getMarkerALine();
	}

	/**
	 * Returns -1.0 as a "do not move" value when marker A already lies within [min, max], bounds
	 * included. Otherwise it snaps to the left edge, for example a range of 10..50 with the marker
	 * at 70 gives 10.
	 */
	@Override
	public double getNewPositionToMoveMarker(double minimumInXAxis, double maximumInXAxis,
			double currentPositionOfMarker) {
		// Marker already visible: no move needed
		if (currentPositionOfMarker >= minimumInXAxis && currentPositionOfMarker <= maximumInXAxis) {
			return -1.0;
		}

		return minimumInXAxis;
	}
}
