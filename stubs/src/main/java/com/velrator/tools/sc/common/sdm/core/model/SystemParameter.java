/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.SystemParameter): a named parameter of a software stack instance. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

public class SystemParameter {
	private String id;
	private String name;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
