/*
 * Fixed voltage constants, each holding an integer that getVoltage returns unchanged.
 */
package com.velrator.cdt.ddsc.dpm;

public enum Voltage {
	VOLTAGE_0(0),
	VOLTAGE_3_3(330);
	
	private int value;
	
	Voltage(int _val) {
		this.value = _val;
	}
	
	public int getVoltage() {
		return this.value;
	}
}
