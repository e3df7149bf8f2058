/*
 * Wraps a list of monitor event nodes, copying it when constructed and again on each read, so the
 * held list cannot be changed from outside; a null list reads back as empty.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;

public class MonitorEventInformation implements IAdmCurrentMonitorService.IMonitorEventInformation {

	private List<IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode> monitorEvents;
	
	public MonitorEventInformation(List<IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode> monitorEvents) {
		if (monitorEvents != null) {
			// The copy is shallow: the node objects themselves are shared with the caller's list.
			this.monitorEvents = new ArrayList<IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode>(monitorEvents);
		}
	}

	@Override
	public List<IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode> getEventInformation() {
		if (monitorEvents == null) {
			return new ArrayList<IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode>();
		}
		return new ArrayList<IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode>(monitorEvents);
	}

}
