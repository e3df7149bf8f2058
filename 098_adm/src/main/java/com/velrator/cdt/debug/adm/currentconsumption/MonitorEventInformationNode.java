/*
 * Pairs an address with a list of timestamps; the timestamps are copied in and out, and a null
 * list reads back as empty.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;

public class MonitorEventInformationNode implements IAdmCurrentMonitorService.IMonitorEventInformation.IMonitorEventInformationNode {

	private Address address;
	private List<Long> timestamps;
	
	public MonitorEventInformationNode(Address address, List<Long> timestamps) {
		// The address is kept by reference and not checked, so it may be null.
		this.address = address;
		if (timestamps != null) {
			this.timestamps = new ArrayList<Long>(timestamps);
		}
	}

	@Override
	public Address getAddress() {
		return address;
	}

	@Override
	public List<Long> getTimestamps() {
		if (timestamps == null) {
			return new ArrayList<Long>();
		}
		return new ArrayList<Long>(timestamps);
	}
}
