/*
 * Shows a dashed horizontal line that marks one bound of the threshold find condition and writes
 * that bound back when the line is dropped. The constructor styles and draws the line and takes
 * the find-condition model from the shared consumption model. On STOP, updateThresholdLine reads
 * the model's start and end values and places the line at the lower or upper one, chosen by
 * isLowerThresholdLine. On a mouse release, updateRelatedLineInformation stores the line's
 * position as the start or end value, and swaps in the other old value if the line's role changed.
 */
package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.swtchart.LineStyle;

/**
 * Threshold line
 */
public class ThresholdLine extends CurrentConsumptionLine {
  private static final int RED_COMPONENT = 255;
  private static final int GREEN_COMPONENT = 192;
  private static final int BLUE_COMPONENT = 0;

  public static final RGB THRESHOLD_LINE_COLOR = new RGB(RED_COMPONENT, GREEN_COMPONENT, BLUE_COMPONENT);
  private boolean isLowerThresholdLine;
  private FindConditionModel findConditionModel;
  /**
   * Snapshots of the model's start and end values, refreshed before each read or write-back.
   */
  private int lowerThresholdValue;
  private int upperThresholdValue;

  public ThresholdLine(LineType lineType, ConsCurrentView consCurrentView, double position) {
    super(lineType, consCurrentView, position);

    // draw a new threshold line
    setWidth(3);
    setColor(new Color(Display.getDefault(), THRESHOLD_LINE_COLOR));
    setLineStype(LineStyle.DASH);
    setLineDimension(LineDimension.HORIZONTAL);
    drawLine();

    findConditionModel = CurrentConsumptionModel.getInstance().getFindConditionModel();
  }

  @Override
  public void stopState() {
    updateThresholdLine();
  }

  public void updateThresholdLine() {
    // Nothing changes unless measured data exists, markers are not hidden and the find type is
    // THRESHOLD_TYPE.
    if (consCurrentView.isMeasuredLineSeriesExist() && !consCurrentView.isHideAllMarkersActionChecked()) {
      if (findConditionModel.getFindType() == FindConditionModel.FindType.THRESHOLD_TYPE) {
        lowerThresholdValue = findConditionModel.getStartThresholdValue();
        upperThresholdValue = findConditionModel.getEndThresholdValue();
        switch (findConditionModel.getThresholdType()) {
        case INSIDE:
        case OUTSIDE:
          setVisible(true);

          if (isLowerThresholdLine) {
            // update lower threshold line value and it is on screen
            setPosition(lowerThresholdValue, false);
          } else {
            // update upper threshold line value and it is on screen
            setPosition(upperThresholdValue, false);
          }
          break;
        case UNDER:
        // Single-bound modes show only the lower line; the upper line is still positioned so it is
        // in place if the mode changes.
        case OVER:
          // update lower threshold line value
          // show/hide threshold line according to the lower/upper threshold.
          if (isLowerThresholdLine) {
            setVisible(true);
            setPosition(lowerThresholdValue, false);
          } else {
            setVisible(false);
            setPosition(upperThresholdValue, false);
          }
          break;
        default:
          break;
        }
      }
    }
  }

  @Override
  public void updateRelatedLineInformation() {
    if (lineMouseEvent == LineMouseEvent.MOUSE_UP) {
      lowerThresholdValue = findConditionModel.getStartThresholdValue();
      upperThresholdValue = findConditionModel.getEndThresholdValue();
      // The role before the check is saved so a change of lower/upper role can be detected
      // afterwards.
      boolean isLowerThresholdLinePreviousState = isLowerThresholdLine;
      consCurrentView.getCurrentConsumptionLines().checkLowerThresholdLine();
      // Example: start 10, end 50, this was the upper line and is dropped at 5; if it is now the
      // lower line, start becomes 5 and end becomes the old start 10.
      if (isLowerThresholdLine) {
        // The double position is truncated to an int, e.g. 12.8 is stored as 12.
        findConditionModel.setStartThresholdValue((int) position);
        if (!isLowerThresholdLinePreviousState) {
          findConditionModel.setEndThresholdValue(lowerThresholdValue);
        }
      } else {
        findConditionModel.setEndThresholdValue((int) position);
        if (isLowerThresholdLinePreviousState) {
          findConditionModel.setStartThresholdValue(upperThresholdValue);
        }
      }
    }
  }

  public void setLowerThresholdLine(boolean isLowerThresholdLine) {
    this.isLowerThresholdLine = isLowerThresholdLine;
  }

  public boolean isLowerThresholdLine() {
    return isLowerThresholdLine;
  }
}
