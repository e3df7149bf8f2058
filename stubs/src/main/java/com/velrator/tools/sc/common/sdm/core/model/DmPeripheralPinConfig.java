/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.DmPeripheralPinConfig): the assignment of one peripheral pin to a port. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

public class DmPeripheralPinConfig {
	private String pinName;
	private String function;
	private String pinValue;
	private String portName;
	private String channel;

	public String getPinName() {
		return pinName;
	}

	public void setPinName(String pinName) {
		this.pinName = pinName;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getPinValue() {
		return pinValue;
	}

	public void setPinValue(String pinValue) {
		this.pinValue = pinValue;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
