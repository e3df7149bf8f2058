package com.velrator.cdt.debug.waveform.memory.wav.basicplayer;

/**
 * Raised when the player cannot open, play or position its audio source.
 */
public class BasicPlayerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public BasicPlayerException(String message)
	{
		super(message);
	}

	public BasicPlayerException(Throwable cause)
	{
		super(cause);
	}
}
