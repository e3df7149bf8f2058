/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPeripheralInstance): one peripheral of the device (e.g. SCI3) with its modes. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.ArrayList;
import java.util.List;

public class DmPeripheralInstance {
	private String id;
	private String name;
	private String unit;
	private String interfaceType;
	private String virtualization;
	private final List<DmPeripheralMode> modes = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getVirtualization() {
		return virtualization;
	}

	public void setVirtualization(String virtualization) {
		this.virtualization = virtualization;
	}

	/** The live list: callers add to it. */
	public List<DmPeripheralMode> getModes() {
		return modes;
	}
}
