/*
 * Holds one monitor point mark on the chart: its X position, color and node, plus a drawn flag
 * that callers set. A double-click jumps to the source marker of the node's monitor point, but
 * only if a monitor points model was available when the line was built.
 */
package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointsModel;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.swt.graphics.Color;

/**
 * Monitor Point Line.
 *
 */

public class MonitorPointLine { 

    private Color color;
    /**
     * Starts false; only setDrawn changes it.
     */
    private boolean isDrawn = false;
	private MonitorPointNode 	monitorPointNode;
    /**
     * Chart X position, which CurrentConsumptionLines computes as timestamp / 1,000,000.
     */
    private double position;
	private MonitorPointsModel monitorPointsModel;

    /**
     * Constructor. Store the monitor point, its position and color.
     *
     * @param consCurrentView Instance of ConsCurrentView.
     */
    public MonitorPointLine(ConsCurrentView consCurrentView, double position, Color color, MonitorPointNode 	monitorPointNode) {
    	// Taken from the view's monitor point table at construction; handleDoubleClick does
    	// nothing while it is null.
    	setMonitorPointsModel(consCurrentView.getMonitorPointTableView().getMonitorPointsModel());
        this.monitorPointNode = monitorPointNode;
        this.position = position;
        this.color = color;
    }
    
    public boolean isDrawn() {
    	return isDrawn;
    }
    public void setDrawn(boolean isDrawn) {
    	this.isDrawn = isDrawn;
    }
    
    public double getPosition() {
    	return position;
    }
    
    public Color getColor() {
    	return color;
    }
    
    /**
     * Set MonitorPointsModel
     * 
     * @param monitorPointModel
     */
    public void setMonitorPointsModel(MonitorPointsModel monitorPointModel) {
    	this.monitorPointsModel = monitorPointModel;
    }
    
    public void handleDoubleClick() {
		// Any exception from the jump is logged through Activator instead of propagating to the
		// caller.
		try {
			if(this.monitorPointsModel != null) {
				CurrentConsumptionUtilities.jumpToSource(monitorPointNode.getMonitorPoint().getMarker());
			}
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}
    }
      
    /**
     * Get the monitor point node of line.
     * @return monitor point node.
     */
    public MonitorPointNode getMonitorPointNode() {
        return monitorPointNode;
    }

}
