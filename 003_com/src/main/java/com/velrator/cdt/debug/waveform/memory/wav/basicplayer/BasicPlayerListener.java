/*
 * Defines the callbacks a player sends to observers: stream opened, playback progress with PCM
 * data, state changes, and its controller.
 */
package com.velrator.cdt.debug.waveform.memory.wav.basicplayer;

import java.util.Map;

public interface BasicPlayerListener 
{
	public void opened(Object stream, Map properties);
	public void progress(int read, long microseconds, byte[] pcmdata, Map properties);
	public void stateUpdated(BasicPlayerEvent event);
	public void setController(BasicController controller);
}
