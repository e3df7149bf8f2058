package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLine;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * This action Move marker B in the Current Consumption View.<br>
 */
public class MoveMarkerBAction extends AbstractMoveMarkerAction {
	/**
	 * Constructor
	 * 
	 * @param consCurrentView
	 *            Current Consumption View
	 * @param actionDescription
	 *            Action Description
	 */
	public MoveMarkerBAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
		super(consCurrentView, actionDescription);
	}

	@Override
	public CurrentConsumptionLine getCurrentConsumptionLine() {
		CurrentConsumptionLines lines = consCurrentView.getCurrentConsumptionLines();
		// With no lines loaded there is no marker B line, and the caller receives null.
		if (lines == null) {
			return null;
		}

		return lines.getMarkerBLine();
	}

	/**
	 * Returns -1.0 when marker B already lies within [min, max], bounds included. Otherwise it
	 * snaps to the right edge, for example a range of 10..50 with the marker at 5 gives 50, so B
	 * ends up to the right of where A would be placed.
	 */
	@Override
	public double getNewPositionToMoveMarker(double minimumInXAxis, double maximumInXAxis,
			double currentPositionOfMarker) {
		// Marker already visible: no move needed
		if (currentPositionOfMarker >= minimumInXAxis && currentPositionOfMarker <= maximumInXAxis) {
			return -1.0;
		}

		return maximumInXAxis;
	}
}
