package com.velrator.cdt.debug.waveform.memory.wav.basicplayer;

/**
 * A change of the player's state, handed to each BasicPlayerListener.
 */
public class BasicPlayerEvent
{
	public static final int OPENED = 1;
	public static final int PLAYING = 2;
	public static final int STOPPED = 3;
	public static final int PAUSED = 4;
	public static final int RESUMED = 5;
	/** End of media: the source was played to its end. */
	public static final int EOM = 6;

	private final int code;

	public BasicPlayerEvent(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
