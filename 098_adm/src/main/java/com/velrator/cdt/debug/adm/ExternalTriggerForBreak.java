/*
 * Mutable holder for one external trigger setup, implementing IExternalTrigger: an input side
 * (channel, input type, enable flag) and an output side (channel, pulse width, enable flag). The
 * constructor fills all six values at once, getters return them unchanged, and each setter
 * replaces exactly one of them with no checks.
 */
package com.velrator.cdt.debug.adm;

public class ExternalTriggerForBreak implements IExternalTrigger {

	private Channel inputChannel;
	private Channel outputChannel;
	private TypeOfInput inputValue;
	/**
	 * Stored exactly as passed, by the constructor or setPulseWidth; this class applies no range
	 * or unit conversion.
	 */
	private long pulseWidth;
	private boolean enabledInput;
	private boolean enabledOutput;

	/**
	 * Arguments come grouped as input channel, input value and input enable, then output channel,
	 * pulse width and output enable, which differs from the field declaration order.
	 */
	public ExternalTriggerForBreak( Channel inputChannel, TypeOfInput inputValue, boolean enabledInput,
									Channel outputChannel, long pulseWidth, boolean enabledOutput )
	{
		this.inputChannel  = inputChannel;
		this.inputValue    = inputValue;
		this.enabledInput  = enabledInput;
		this.outputChannel = outputChannel;
		this.pulseWidth    = pulseWidth;
		this.enabledOutput = enabledOutput;
	}

	@Override
	public Channel  getInputChannel()	{ return inputChannel;  }
	@Override
	public TypeOfInput getInputValue()	{ return inputValue;    }
	@Override
	public boolean  isEnabledInput()	{ return enabledInput;  }
	@Override
	public Channel  getOutputChannel()	{ return outputChannel; }
	@Override
	public long     getPulseWidth()		{ return pulseWidth;    }
	@Override
	public boolean  isEnabledOutput()	{ return enabledOutput; }

	/**
	 * Each setter overwrites one field independently and accepts null for the reference types, so
	 * callers must keep input and output settings consistent themselves.
	 */
	public void setInputChannel ( Channel inputChannel )   { this.inputChannel  = inputChannel;  }
	public void setOutputChannel( Channel outputChannel )  { this.outputChannel = outputChannel; }
	public void setInputValue   ( TypeOfInput inputValue ) { this.inputValue    = inputValue;    }
	public void setPulseWidth   ( long pulseWidth )        { this.pulseWidth    = pulseWidth;    }
	public void setEnabledInput ( boolean enabledInput )   { this.enabledInput  = enabledInput;  }
	public void setEnabledOutput( boolean enabledOutput )  { this.enabledOutput = enabledOutput; }
}
