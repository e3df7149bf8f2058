/*
 * Shows a table row's check box as checked exactly when its monitor point is enabled. Any other
 * element is unchecked, and no row is ever grayed.
 */
package com.velrator.cdt.debug.consumptioncurrent.views;

import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;

import org.eclipse.jface.viewers.ICheckStateProvider;

public class MonitorPointsTableCheckStateProvider implements ICheckStateProvider{

	@Override
	public boolean isChecked(Object element) {
		if(element instanceof MonitorPointNode) {
			MonitorPointNode monitorPointNode = (MonitorPointNode) element;
			return monitorPointNode.getMonitorPoint().isEnabled();
		}
		return false;
	}

	@Override
	public boolean isGrayed(Object element) {
		return false;
	}
}
