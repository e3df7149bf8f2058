/*
 * Describes external trigger settings: an input channel with edge type and enable flag, and an
 * output channel with pulse width and enable flag.
 */
package com.velrator.cdt.debug.adm;

public interface IExternalTrigger {
	
	public enum TypeOfInput {
		RISING_EDGE,
		FALLING_EDGE,
		EDGES,
	}

	public enum Channel {
		CHANNEL_0,
		CHANNEL_1,
	}

	Channel getInputChannel();
	TypeOfInput getInputValue();
	boolean isEnabledInput();
	Channel getOutputChannel();
	long getPulseWidth();
	boolean isEnabledOutput();
}
