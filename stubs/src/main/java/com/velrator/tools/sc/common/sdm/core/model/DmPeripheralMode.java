/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPeripheralMode): an operation mode of a peripheral instance with its configurations. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.ArrayList;
import java.util.List;

public class DmPeripheralMode {
	private String name;
	private final List<DmPeripheralConfiguration> configurations = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The live list: callers add to it. */
	public List<DmPeripheralConfiguration> getConfigurations() {
		return configurations;
	}
}
