/*
 * Boot interfaces; getId supplies the value passed after -bootInterface.
 */
package com.velrator.cdt.ddsc.dpm;

public enum ConnectionType {
	SCI("SCI"),
	SWD("SWD"),
	FINE("FINE");

	private String id;

	private ConnectionType(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
