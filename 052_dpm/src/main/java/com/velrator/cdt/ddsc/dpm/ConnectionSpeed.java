/*
 * Baud-rate choices, each holding the literal text passed after -connBaudRate.
 */
package com.velrator.cdt.ddsc.dpm;

public enum ConnectionSpeed {
	/**
	 * AUTO is never sent: getCommandArgs omits the baud-rate flag for it.
	 */
	CONNSPEED_AUTO("Auto"),
	CONNSPEED_9600("9600"),
	CONNSPEED_115200("115200"),
	CONNSPEED_500000("500000"),
	CONNSPEED_1000000("1000000"),
	CONNSPEED_1500000("1500000"),
	CONNSPEED_2000000("2000000"),
	CONNSPEED_4000000("4000000"),
	CONNSPEED_6000000("6000000");
	
	private String value;

	private ConnectionSpeed(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
