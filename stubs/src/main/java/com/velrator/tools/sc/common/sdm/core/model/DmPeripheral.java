/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPeripheral): a peripheral class of the device and its instances. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.ArrayList;
import java.util.List;

public class DmPeripheral {
	private String id;
	private String name;
	private final List<DmPeripheralInstance> instances = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The live list: callers add to it. */
	public List<DmPeripheralInstance> getInstances() {
		return instances;
	}
}
