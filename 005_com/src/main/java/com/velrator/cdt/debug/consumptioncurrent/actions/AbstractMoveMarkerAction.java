package com.velrator.cdt.debug.consumptioncurrent.actions;

import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLine;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

/**
 * A abstract class dedicated for actions to move current position marker.
 *
 *
 */
public abstract class AbstractMoveMarkerAction extends AbstractCurrentConsumptionAction {

  /**
   * constructor
   *
   * @param consCurrentView
   *                     It is one instance of current consumption monitor view's.
   *                     
   * @param actionDescription
   *                     Action description which have actionName and icon.
   */
  public AbstractMoveMarkerAction(ConsCurrentView consCurrentView, ActionDescription actionDescription) {
    super(consCurrentView, actionDescription);
  }

  /**
   * This method is invoked when one move marker action is clicked
   */
  @Override
  public void run() {
    CurrentConsumptionLine currentConsumptionLine = getCurrentConsumptionLine();
    if (currentConsumptionLine != null) {
      double valueWhenChangeTimeUnit = consCurrentView.getValueWhenChangeTimeUnit();
      double maximumInXAxis =
          consCurrentView.getRangeInXAxisOfChart().upper * valueWhenChangeTimeUnit;
      double minimumInXAxis =
          consCurrentView.getRangeInXAxisOfChart().lower * valueWhenChangeTimeUnit;

      // Positions are compared in the chart's x-axis range scaled by the current time unit factor,
      // e.g. range 2..10 with factor 1000 gives 2000..10000.
      double newPositionToMoveMarker =
          getNewPositionToMoveMarker(minimumInXAxis, maximumInXAxis,
                                     currentConsumptionLine.getPosition());

      // Value in range of chart
      if (newPositionToMoveMarker >= 0) {
        // The false flag is passed through to setPosition; the change event is then raised
        // explicitly on the next line.
        currentConsumptionLine.setPosition(newPositionToMoveMarker, false);
        currentConsumptionLine.handleEventPositionChanged();
      }

      // Runs even when the marker did not move, so related line information is refreshed either
      // way.
      currentConsumptionLine.updateRelatedLineInformation();
    }
  }

  /**
   * This method is used to get current consumption line
   */
  public abstract CurrentConsumptionLine getCurrentConsumptionLine();

  /**
   * This method is used to get new position to move marker
   */
  public abstract double getNewPositionToMoveMarker(double xMinimumTick, double xMaximumTick,
                                                    double currentPositionOfLine);

  @Override
  public void stopState(boolean isEmulator) {
    // Marker moves are only allowed after measurement stops and while markers are not hidden.
    setEnabled(!consCurrentView.isHideAllMarkersActionChecked());
  }

  @Override
  public void measuringState(boolean isEmulator) {
    setEnabled(false);
  }

  @Override
  public void startState(boolean isEmulator) {
    setEnabled(false);
  }

  @Override
  public void defaultState(boolean isEmulator) {
    setEnabled(false);
  }
}
