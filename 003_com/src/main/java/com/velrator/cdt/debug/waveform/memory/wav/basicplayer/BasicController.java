/*
 * Defines the contract for a playback engine. A source is opened from a stream, file or URL and
 * then driven with play, stop, pause and resume. Pan and gain can be adjusted, and seek moves the
 * position. Every operation reports failure as a BasicPlayerException.
 */
package com.velrator.cdt.debug.waveform.memory.wav.basicplayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public interface BasicController
{
	public void open(InputStream in) throws BasicPlayerException;
	public void open(File file) throws BasicPlayerException;
	public void open(URL url) throws BasicPlayerException;

	/**
	 * Start playback.
	 * 
	 * @throws BasicPlayerException
	 */
	public void play() throws BasicPlayerException;

	/**
	 * Stop playback/pause
	 * 
	 * @throws BasicPlayerException
	 */
	public void stop() throws BasicPlayerException;
	public void pause() throws BasicPlayerException;
	public void resume() throws BasicPlayerException;
	public void setPan(double fPan) throws BasicPlayerException;
	public void setGain(double fGain) throws BasicPlayerException;
	/**
	 * WaveformWavPlayer passes a byte offset computed from a sample position.
	 */
	public long seek(long bytes) throws BasicPlayerException; 
}
