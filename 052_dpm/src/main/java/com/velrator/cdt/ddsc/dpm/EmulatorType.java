package com.velrator.cdt.ddsc.dpm;

/**
 * Emulators the partition manager connects through. The id is written after the emulator type
 * option; the maximum speed limits the baud rates offered for SCI. OTHER stands for a vendor
 * probe, whose id is passed separately.
 */
public enum EmulatorType {
	E2("E2", ConnectionSpeed.CONNSPEED_6000000),
	E2LITE("E2LITE", ConnectionSpeed.CONNSPEED_2000000),
	JLINK("JLINK", ConnectionSpeed.CONNSPEED_9600),
	COMPORT("COMPORT", ConnectionSpeed.CONNSPEED_115200),
	OTHER("OTHER", ConnectionSpeed.CONNSPEED_AUTO);

	private final String id;
	private final ConnectionSpeed maxConnSpeed;

	private EmulatorType(String id, ConnectionSpeed maxConnSpeed) {
		this.id = id;
		this.maxConnSpeed = maxConnSpeed;
	}

	public String getId() {
		return id;
	}

	public ConnectionSpeed getMaxConnSpeed() {
		return maxConnSpeed;
	}
}
