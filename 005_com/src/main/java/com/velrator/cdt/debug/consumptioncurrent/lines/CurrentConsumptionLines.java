/*
 * Owns the overlay lines drawn on the current-consumption chart. These are one cursor, two
 * markers, two threshold lines, and the monitor point lines built from monitor point node
 * timestamps. The five fixed lines share one list, so state changes and visibility are pushed to
 * all of them together. Monitor point lines go through a separate MonitorPointLinesHandle and are
 * indexed both as a flat list and per node. Threshold values live in the shared
 * FindConditionModel: methods here correct them against the view's Y axis, move the threshold
 * lines to them, and then recompute which threshold line is the lower one.
 */
package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.actions.CurrentConsumptionState;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the entity class that contains attributes specific to each Current
 * Consumption line type in the chart.
 *
 */
public class CurrentConsumptionLines {

    private ConsCurrentView consCurrentView;
    /**
     * Fixed lines in creation order: cursor, marker A, marker B, threshold A, threshold B. Monitor
     * point lines are never put in this list.
     */
    private List<CurrentConsumptionLine> lines;
    private CursorLine cursorLine;
    private MarkerLine markerALine;
    private MarkerLine markerBLine;
    private ThresholdLine thresholdALine;
    private ThresholdLine thresholdBLine;

    private List<MonitorPointLine> monitorPointLines;
    /**
     * Groups the lines created from one node's timestamps under that node. A node with a null or
     * empty timestamp list gets no entry.
     */
    private Map<MonitorPointNode, List<MonitorPointLine>> monitorPointLinesMap;
    
    /**
     * Shared model taken from CurrentConsumptionModel; it supplies threshold values, the find type
     * and the threshold type, and correctThresholdValues writes corrected values back into it.
     */
    private FindConditionModel findConditionModel;
    private MonitorPointLinesHandle monitorPointLinesHandle;
    
    /**
     * Default X positions. CursorLine and MarkerLine also use the cursor and marker B values as
     * offsets from the data start when the data range is longer than 300.
     */
    public static final double CURSOR_LINE_DEFAULT_POSITION = 150.0;
    public static final double MARKER_A_DEFAULT_POSITION = 0.0;
    public static final double MARKER_B_DEFAULT_POSITION = 300.0;

    /**
     * Constructor. Instantiate all of the Current Consumption lines.
     *
     * @param consCurrentView
     *            Instance of ConsCurrentView.
     */
    public CurrentConsumptionLines(ConsCurrentView consCurrentView) {
        this.consCurrentView = consCurrentView;
        cursorLine = new CursorLine(CurrentConsumptionLine.LineType.CURSOR, consCurrentView, CURSOR_LINE_DEFAULT_POSITION);
        markerALine = new MarkerLine(CurrentConsumptionLine.LineType.MARKER_A, consCurrentView, MARKER_A_DEFAULT_POSITION);
        markerBLine = new MarkerLine(CurrentConsumptionLine.LineType.MARKER_B, consCurrentView, MARKER_B_DEFAULT_POSITION);
        // Must be fetched before the threshold lines are built, because their starting positions
        // come from its start and end threshold values.
        findConditionModel = CurrentConsumptionModel.getInstance().getFindConditionModel();
        thresholdALine = new ThresholdLine(CurrentConsumptionLine.LineType.THRESHOLD_A, consCurrentView,
                findConditionModel.getStartThresholdValue());
        // Starting roles only: A (start value) is lower and B (end value) is upper, and
        // checkLowerThresholdLine may swap them later based on actual positions.
        thresholdALine.setLowerThresholdLine(true);
        thresholdBLine = new ThresholdLine(CurrentConsumptionLine.LineType.THRESHOLD_B, consCurrentView,
                findConditionModel.getEndThresholdValue());
        thresholdBLine.setLowerThresholdLine(false);

        lines = new ArrayList<>();
        lines.add(cursorLine);
        lines.add(markerALine);
        lines.add(markerBLine);
        lines.add(thresholdALine);
        lines.add(thresholdBLine);
        // Monitor point lines are created and disposed through this handle rather than through the
        // lines list.
        monitorPointLinesHandle = new MonitorPointLinesHandle(consCurrentView);
        monitorPointLines = new ArrayList<>();
        monitorPointLinesMap = new HashMap<MonitorPointNode, List<MonitorPointLine>>();
    }

    /**
     * Update status for lines after an action.
     *
     * @param action
     *            this is the state of the action.
     */
    public void updateStatus(CurrentConsumptionState action) {
        for (CurrentConsumptionLine line : lines) {
            line.updateStatus(action);
        }
        // Monitor point lines are not in lines, so they receive the action only through the
        // handle.
        monitorPointLinesHandle.updateStatus(action);
    }

    /**
     * Get the Cursor Line.
     *
     * @return Instance of CursorLine.
     */
    public CursorLine getCursorLine() {
        return cursorLine;
    }

    /**
     * Get the Marker A Line.
     *
     * @return Instance of MarkerLine.
     */
    public MarkerLine getMarkerALine() {
        return markerALine;
    }

    /**
     * Get the Marker B Line.
     *
     * @return Instance of MarkerLine.
     */
    public MarkerLine getMarkerBLine() {
        return markerBLine;
    }

    /**
     * Get the Threshold Line A.
     *
     * @return Instance of ThresholdLine.
     */
    public ThresholdLine getThresholdALine() {
        return thresholdALine;
    }

    /**
     * Get the Threshold Line B.
     *
     * @return Instance of ThresholdLine.
     */
    public ThresholdLine getThresholdBLine() {
        return thresholdBLine;
    }

    /**
     * Set the visibility for all lines in the lines list of
     * CurrentConsumptionLine type.
     *
     * @param isVisible
     *            True if the lines are set to visible.
     */
    public void setVisible(boolean isVisible) {
        for (CurrentConsumptionLine line : lines) {
            if (line instanceof ThresholdLine) {
                // Threshold lines show only when the find type is THRESHOLD_TYPE. For example,
                // setVisible(true) with any other find type shows the cursor and markers but keeps
                // both threshold lines hidden.
                line.setVisible(isVisible && findConditionModel.getFindType() == FindConditionModel.FindType.THRESHOLD_TYPE);
            } else {
                line.setVisible(isVisible);
            }
        }
        // Lower/upper roles are recomputed and the threshold lines refreshed after every
        // visibility change.
        updateThresholdLines();
    }

    /**
     * Update Threshold Line.
     */
    public void updateThresholdLines() {
        // Roles must be decided before each threshold line refreshes itself, because the two
        // updateThresholdLine calls run after this.
        checkLowerThresholdLine();
        thresholdALine.updateThresholdLine();
        thresholdBLine.updateThresholdLine();
    }

    /**
     * Hide all threshold lines.
     *
     * @param isHideThresholdLines
     *            A flag to indicate if threshold lines should be hidden.
     */
    public void hideThresholdLines(boolean isHideThresholdLines) {
        // Unlike setVisible, this ignores the find type, so it can show threshold lines even when
        // the find type is not THRESHOLD_TYPE.
        thresholdALine.setVisible(!isHideThresholdLines);
        thresholdBLine.setVisible(!isHideThresholdLines);
    }

    /**
     * Update Y Slider position according to the value of two threshold lines.
     */
    public void updateYSliderBasedOnThresholdValue() {
        int lowerThresholdValue =  findConditionModel.getStartThresholdValue();
        int upperThresholdValue =  findConditionModel.getEndThresholdValue();
        // INSIDE and OUTSIDE place the slider at the end threshold, and UNDER and OVER at the
        // start threshold. Any other type leaves the slider where it is.
        switch (findConditionModel.getThresholdType()) {
            case INSIDE:
            case OUTSIDE:
                consCurrentView.setSliderYPosition(upperThresholdValue);
                break;
            case UNDER:
            case OVER:
                consCurrentView.setSliderYPosition(lowerThresholdValue);
                break;
            default:
                break;
        }
    }

    public void updateThresholdLineValuesForFindConditionComboBox() {
        // The model values are corrected first, so the lines below are moved to the corrected
        // values rather than the old ones.
        correctThresholdValues();
        
        // Positions are set on the lines object the view returns. Roles and drawing are then
        // refreshed through updateThresholdLines.
        CurrentConsumptionLines currentConsumptionLines = consCurrentView.getCurrentConsumptionLines();
        currentConsumptionLines.getThresholdALine().setPosition(findConditionModel.getStartThresholdValue());
        currentConsumptionLines.getThresholdBLine().setPosition(findConditionModel.getEndThresholdValue());
        updateThresholdLines();
    }
    
    public void updateYSliderForFindConditionDialog() {
        // The slider is moved before the lines are refreshed; no threshold values are corrected on
        // this path.
        updateYSliderBasedOnThresholdValue();
        updateThresholdLines();
    }
    
    
    /**
     * Correct threshold value. The threshold value is rounded to a suitable number.
     */
    public void correctThresholdValues() {
        // The measured maximum is truncated to int, so 12.9 becomes 12. The end threshold is
        // always reset to the aligned maximum, and the branches below run only when that leaves it
        // below the start threshold.
        int maxCurrentInView = (int) consCurrentView.getMaximumInYAxisOfMeasuredData();
        int starThresholdValue = findConditionModel.getStartThresholdValue();
        int endThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(
                maxCurrentInView, maxCurrentInView);
        findConditionModel.setEndThresholdValue(endThresholdValue);
        int upperYAxis = (int) consCurrentView.getUpperInYAxis();
        if (endThresholdValue < starThresholdValue) {
            // When start sits exactly at the Y axis top, end is set equal to start, so both
            // thresholds coincide.
            if (starThresholdValue == upperYAxis) {
                findConditionModel.setEndThresholdValue(starThresholdValue);
            } else {
                if (starThresholdValue < upperYAxis) {
                    // Aims end halfway between start and the axis top. For example, start 100 and
                    // upper 300 give (int)(100 + 200/2.0) = 200, which is then aligned against
                    // 300.
                    endThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(
                            (int)(starThresholdValue + (upperYAxis - starThresholdValue) / 2.0), upperYAxis);
                    // The aligned midpoint is kept only if it lies above start; otherwise end
                    // falls back to start.
                    findConditionModel.setEndThresholdValue((endThresholdValue > starThresholdValue) ? endThresholdValue : starThresholdValue);
                } else {
                    // Start lies above the axis top. The aligned axis top becomes the new start
                    // and the old start becomes the end.
                    endThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(
                            upperYAxis, upperYAxis);
                    findConditionModel.setStartThresholdValue(endThresholdValue);
                    findConditionModel.setEndThresholdValue(starThresholdValue);
                }
            }
        }
    }
    
    /**
     * add Monitor point lines of MonitorPoint
     * @param consCurrentView ConsCurrentView
     * @param node MonitorPointNode
     */
    
    public void addMonitorPointLines(ConsCurrentView consCurrentView, MonitorPointNode node) {
    	List<Long> list = node.getTimeStamps();

    	if(list != null && !list.isEmpty()) {
    		List<MonitorPointLine> sameColorLines = new ArrayList<MonitorPointLine>();
    		
    		for(int idx=0; idx< list.size() ;idx++) {
    			Long val = list.get(idx);
    			// Each timestamp is divided by 1,000,000 to give a chart X position; for example,
    			// 2,500,000 becomes 2.5.
    			Double position = val.longValue() /1000000D;
    			// Each line is recorded twice: in the flat list used for lookups and in this
    			// node's group for the map.
    			MonitorPointLine line = monitorPointLinesHandle.addMonitorPointLine(position, node);
    			monitorPointLines.add(line);
    			sameColorLines.add(line);
    		}
    		// Adding the same node again replaces its map group, while its earlier lines stay in
    		// the flat list.
    		monitorPointLinesMap.put(node, sameColorLines);
    	} 
    }
    
    public void updateMonitorLines(List<MonitorPointNode> listMonitorPointNodeChanged) {
    	// remove old elements
    	if(monitorPointLines != null && monitorPointLinesMap != null) {
    		// Old lines are disposed through the handle and the plot area is redrawn before the
    		// list and map are cleared.
    		monitorPointLinesHandle.dispose();
    		consCurrentView.getChart().getPlotArea().redraw();
    		monitorPointLines.clear();
    		monitorPointLinesMap.clear();
    	}
    	
    	// With a null argument, all monitor point lines are removed, none are rebuilt, and the
    	// handle is not re-enabled.
    	if(listMonitorPointNodeChanged != null) {
    		for (MonitorPointNode updateMonitorPointNode : listMonitorPointNodeChanged) {
    			addMonitorPointLines(consCurrentView, updateMonitorPointNode);
    		}
    		// Called once, after every changed node has been added.
    		monitorPointLinesHandle.setEnableUpdateMonitorPointLines();
    	}
       
    }
    
    public Map<MonitorPointNode, List<MonitorPointLine>> getMonitorPointLinesMap() {
    	// Returns the live map, not a copy, so it reflects later rebuilds.
    	return monitorPointLinesMap;
    }
    
    /**
     * Check if Threshold line A or B will be lower threshold line
     *
     */
    public void checkLowerThresholdLine() {
        int thresholdAPosition = (int) thresholdALine.getPosition();
        int thresholdBPosition = (int) thresholdBLine.getPosition();
        ICurrentConsumptionSetting.ThresholdType thresholdType = findConditionModel.getThresholdType();
        // OVER and UNDER always make A the lower line, whatever the positions.
        if (thresholdType == ICurrentConsumptionSetting.ThresholdType.OVER
                || thresholdType == ICurrentConsumptionSetting.ThresholdType.UNDER) {
            thresholdALine.setLowerThresholdLine(true);
            thresholdBLine.setLowerThresholdLine(false);
        } else {
            // Positions are truncated to int before comparing, so 10.7 and 10.2 both count as 10
            // and A is lower; any tie makes A lower. Exactly one of the two lines is lower.
            thresholdALine.setLowerThresholdLine(thresholdAPosition <= thresholdBPosition);
            thresholdBLine.setLowerThresholdLine(!thresholdALine.isLowerThresholdLine());
        }
    }
    
	public List<MonitorPointLine> getMonitorPointLines() {
		// Returns a copy, so callers cannot add to or remove from the internal list.
		return new ArrayList<MonitorPointLine>(monitorPointLines);
	}
	
	public List<MonitorPointLine> getMonitorPointLines(String startAddress, String endAddress) {
		List<MonitorPointLine> filteredMonitorPointLines = new ArrayList<>();
		if (monitorPointLines == null || monitorPointLines.isEmpty()) {
			return filteredMonitorPointLines;
		}
		for (MonitorPointLine monitorPointLine : monitorPointLines) {
			String address = monitorPointLine.getMonitorPointNode().getAddress();
			// Matches the node address against either address, ignoring case. The result is empty
			// when nothing matches or there are no monitor point lines.
			if (address.equalsIgnoreCase(startAddress) || address.equalsIgnoreCase(endAddress)) {
				filteredMonitorPointLines.add(monitorPointLine);
			}
		}
		return filteredMonitorPointLines;
	}
	
	/**
	 * get the MonitorPointLinesHandle
	 * @return MonitorPointLinesHandle
	 */    
	public MonitorPointLinesHandle getMonitorPointLinesHandle() {
		return monitorPointLinesHandle;
	}
}
