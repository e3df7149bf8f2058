package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.models.AcquisitionSettingModel;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.swtchart.LineStyle;
import org.swtchart.Range;

/**
 * This class holds attributes for Cursor Line.
 *
 */
public class CursorLine extends CurrentConsumptionLine {

    private double currentConsumptionValue;

    /**
     * Constructor. Load the default settings and set the Line Dimension.
     * Then, draw it.
     *
     * @param lineType
     *            Line Type.
     * @param consCurrentView
     *            Instance of ConsCurrentView.
     * @param position
     *            Initial position of the line.
     */
    public CursorLine(LineType lineType, ConsCurrentView consCurrentView, double position) {
        super(lineType, consCurrentView, position);
        
        setWidth(2);
        setColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
        setLineStype(LineStyle.SOLID);
        setLineDimension(LineDimension.VERTICAL);

        // Draw Cursor
        drawLine();
    }

    /**
     * Update all labels in rightSideComposite view.
     */
    @Override
    public void updateRelatedLineInformation() {
        // Cursor current search order: in a fetching term with no value between the monitor points
        // it is blank; otherwise the measured series is used, then the column-style timestamp
        // range series.
        if (isVisible) {
            double[] xValues = consCurrentView.getxValuesOfMeasuredLineSeries();
            double[] yValues = consCurrentView.getyValuesOfMeasuredLineSeries();
            AcquisitionSettingModel acquisitionSettingModel = CurrentConsumptionModel.getInstance().getAcquisitionSettingModel();
            boolean isFetchingTerm = (acquisitionSettingModel.getAcquisitionTerm().equals(AcquisitionSettingModel.AcquisitionTerm.FETCHING_TERM));
            
            String startAddress = CurrentConsumptionUtilities.getAddressFromFunctionName(acquisitionSettingModel.getStartFetchingFunction());
            String endAddress = CurrentConsumptionUtilities.getAddressFromFunctionName(acquisitionSettingModel.getEndFetchingFunction());
            
            boolean isEmptyCurrentConsumptionValueForFetchingTerm = CurrentConsumptionUtilities
            		.isEmptyCurrentConsumptionValue(position, 
            				CurrentConsumptionUtilities.sortMonitorPointLines(consCurrentView.getCurrentConsumptionLines().getMonitorPointLines(startAddress,endAddress)),
                            startAddress);
            
            if (isFetchingTerm && isEmptyCurrentConsumptionValueForFetchingTerm) {
                rightSideComposite.setTxtCursorCurrent("");
            } else if (!CurrentConsumptionUtilities
            		.isEmptyCurrentConsumptionValue(position, xValues)) {
                currentConsumptionValue = CurrentConsumptionUtilities
                        .findCurrentConsumption(position, xValues, yValues);
                rightSideComposite.setTxtCursorCurrent(currentConsumptionValue);
            } else {
                // load value to find cursor current in Timestamp Range
                // Column style
                double[] xValuesCursor = consCurrentView.getxValuesToFindCursorCurrent();
                double[] yValuesCursor = consCurrentView.getyValuesToFindCursorCurrent();

                if (!CurrentConsumptionUtilities
                		.isEmptyCurrentConsumptionValue(position, xValuesCursor)) {
                    currentConsumptionValue = CurrentConsumptionUtilities
                            .findCurrentConsumption(position, xValuesCursor, yValuesCursor);
                    setTxtCursorCurrentWhenOutsideView(currentConsumptionValue);
                } else {
                    rightSideComposite.setTxtCursorCurrent("");
                }
            }
            // Position is stored in base units and is divided by the current time-unit factor only
            // for display.
            rightSideComposite.setTxtCursorTime(position / consCurrentView.getValueWhenChangeTimeUnit());
            // add logic when update position for cursor line and monitor point line exactly same time
            handleCursorAndMonitorPointLineInSamePosition();

        } else {
            rightSideComposite.setTxtCursorCurrent("");
            rightSideComposite.setTxtCursorTime("");
            consCurrentView.getMonitorPointTableView().clearAllCursorInColumn();
        }
    }

    /**
     * Set cursor current value when outside view range.
     *
     * @param currentConsumptionValue
     *            Calculated current consumption value.
     */
    public void setTxtCursorCurrentWhenOutsideView(
            double currentConsumptionValue) {
        // A negative value from the fallback lookup means there is no value, so the field is
        // cleared.
        if (currentConsumptionValue >= 0) {
            rightSideComposite.setTxtCursorCurrent(currentConsumptionValue);
        } else {
            rightSideComposite.setTxtCursorCurrent("");
        }
    }

	
	/**
	 * update position if time of monitor point line and cursor line is the same
	 * (because cursor line is single line, MonitorPoint is many line) 
	 */
	@Override
	public void handleCursorAndMonitorPointLineInSamePosition() {
		// Errors are logged rather than thrown so that a bad node cannot stop the cursor label
		// update.
		try {
			List<MonitorPointNode> lceNodes = CurrentConsumptionModel.getInstance().getMonitorPointsModel()
					.getMonitorPointNodes();
			for (MonitorPointNode monitorPointsNode : lceNodes) {
				if (isSamePosition(monitorPointsNode)) {
					consCurrentView.getMonitorPointTableView().updateCursorColumn(monitorPointsNode, true);
				} 
			}
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}
	}
    
	/**
	 * check if cursor & monitor point line is same position
	 * @param monitorPointsNode	MonitorPointNode 
	 * @return	boolean
	 */
	private boolean isSamePosition(MonitorPointNode monitorPointsNode) {
		boolean result = false;
		List<Long> list = monitorPointsNode.getTimeStamps();
		for (Long val : list) {
			// Uses the same /1000000 conversion as addMonitorPointLines, so the doubles must
			// compare exactly; Double.compare also treats 0.0 and -0.0 as different.
			if(Double.compare(position, val.longValue() /1000000D) == 0 ) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void handleEventPositionChanged() {
		
		// Set Chart Range
		// Adjust the range (if needed) and then select the value.
        double pos = super.position / consCurrentView.getValueWhenChangeTimeUnit();
        Range xAxisRange = consCurrentView.getChart().getAxisSet().getXAxis(0).getRange();
        // The view recenters only when the cursor reaches or passes an edge of the visible x
        // range, compared in display units.
        if ((pos >= xAxisRange.upper) || (pos <= xAxisRange.lower)) {
        	xAxisRange = calculateRange(xAxisRange.lower, xAxisRange.upper, pos);
        	consCurrentView.setChartDisplayedRange(xAxisRange);
        	consCurrentView.setHorizontalSliderSelectedPosition(xAxisRange.lower);
        	consCurrentView.drawCurrentConsumptionLine(xAxisRange);
        	consCurrentView.displayLoadedData();
        }
	}
	
	/**
	 * calculate new range so that pos is in the middle of it
	 * @param lower - x axis range lower value
	 * @param upper - x axis range upper value
	 * @param pos -  new cursor position
	 * @return calculated range value
	 */
	private Range calculateRange(double lower, double upper, double pos) {
		double half = (upper - lower) / 2d;
		// Near the start, the window is pinned at 0 and keeps its width instead of going negative.
		// For example, with range 100..300 and pos 50, half is 100, so the result is 0..200.
		if (pos < half) {
			return new Range(0, upper-lower);
		} else {
			return new Range(pos-half, pos+half);
		}
	}

	/**
	 * reset to default position : start of the data range plus the default
	 * cursor offset, or the middle of the data range if it is short
	 */
	@Override
	public void resetDefaultPosition() {
		IAdmCurrentMonitorService.ITimestampRange itr = ConsCurrentServicesManager.getInstance().getTotalTimeStampRange();
		Range r = new Range(itr.getStartTimestamp()/1000000d, itr.getEndTimestamp()/1000000d );
		// Ranges longer than 300 put the cursor at the default offset from the start; shorter
		// ranges put it in the middle, so it stays inside the data.
		if ((r.upper-r.lower) > 300) {
			setPosition(r.lower +  CurrentConsumptionLines.CURSOR_LINE_DEFAULT_POSITION);
		} else {
			setPosition(r.lower + (r.upper-r.lower)/2);
		}
	}
}
