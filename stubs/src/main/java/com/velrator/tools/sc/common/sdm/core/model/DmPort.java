/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPort): a device port pin with its functions. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.ArrayList;
import java.util.List;

public class DmPort {
	private String id;
	private String name;
	private String pin;
	private final List<DmPortFunction> functions = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	/** The live list: callers add to it. */
	public List<DmPortFunction> getFunctions() {
		return functions;
	}
}
