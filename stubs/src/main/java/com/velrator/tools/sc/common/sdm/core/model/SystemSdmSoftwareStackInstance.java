/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareStackInstance): one software component instance of a project, with its parameters, dependencies and the peripheral it drives. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.ArrayList;
import java.util.List;

public class SystemSdmSoftwareStackInstance {
	private String id;
	private String name;
	private SystemSdmSoftwareSpecification specification;
	private String peripheralInstanceId;
	private final List<SystemParameter> parameters = new ArrayList<>();
	private final List<String> dependencyIds = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSpecification(SystemSdmSoftwareSpecification specification) {
		this.specification = specification;
	}

	public void setPeripheralInstanceId(String peripheralInstanceId) {
		this.peripheralInstanceId = peripheralInstanceId;
	}

	/** The live list: callers add to it. */
	public List<SystemParameter> getParameters() {
		return parameters;
	}

	/** The live list: callers add to it. */
	public List<String> getDependencyIds() {
		return dependencyIds;
	}
}
