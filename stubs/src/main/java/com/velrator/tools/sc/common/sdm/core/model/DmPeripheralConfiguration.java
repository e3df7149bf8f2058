/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPeripheralConfiguration): one configuration of a peripheral mode: parameters, pin dependencies and pins. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.ArrayList;
import java.util.List;

public class DmPeripheralConfiguration {
	private String id;
	private final List<DmPeripheralParameter> parameters = new ArrayList<>();
	private final List<DmPeripheralPinDependencyConfig> pinDependencyConfigs = new ArrayList<>();
	private final List<DmPeripheralPinConfig> pinConfigs = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The live list: callers add to it. */
	public List<DmPeripheralParameter> getParameters() {
		return parameters;
	}

	/** The live list: callers add to it. */
	public List<DmPeripheralPinDependencyConfig> getPinDependencyConfigs() {
		return pinDependencyConfigs;
	}

	/** The live list: callers add to it. */
	public List<DmPeripheralPinConfig> getPinConfigs() {
		return pinConfigs;
	}
}
