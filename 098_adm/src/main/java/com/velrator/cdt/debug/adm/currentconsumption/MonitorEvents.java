/*
 * Holds a list of addresses, copied when constructed and on each read, with a null list reading
 * back as empty.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;

public class MonitorEvents implements IAdmCurrentMonitorService.IMonitorEvents {
	
	private List<Address> events;
	
	public MonitorEvents(List<Address> events) {
		super();
		if (events != null) {
			this.events = new ArrayList<Address>(events);
		}
	}

	@Override
	public List<Address> getMonitorEvents() {
		if (events == null) {
			return new ArrayList<Address>();
		}
		// The copy is shallow, so the Address objects are the same instances the caller passed in.
		return new ArrayList<Address>(events);
	}
}
