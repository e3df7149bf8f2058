package com.velrator.cdt.ddsc.dpm;

/**
 * How a J-Link emulator is reached; the id is written after the emulator connection option.
 */
public enum EmulatorConnection {
	IPADDR("IP"),
	SERIAL("USB"),
	SERIALIP("USBIP");

	private final String id;

	private EmulatorConnection(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
