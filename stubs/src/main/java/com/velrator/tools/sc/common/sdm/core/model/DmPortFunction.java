/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPortFunction): one function of a device port and the peripheral instance using it. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

public class DmPortFunction {
	private String name;
	private String peripheralInstance;

	public void setName(String name) {
		this.name = name;
	}

	public void setPeripheralInstance(String peripheralInstance) {
		this.peripheralInstance = peripheralInstance;
	}
}
