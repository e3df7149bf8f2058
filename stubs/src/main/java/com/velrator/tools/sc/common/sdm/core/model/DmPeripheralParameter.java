/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPeripheralParameter): a named parameter of a peripheral configuration. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

public class DmPeripheralParameter {
	private String name;
	private String value;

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
