/*
 * Holds the settings for building a WAVE file from a waveform: sample size code, channel mode,
 * buffer size, yLength, playback rate and byte order. Fields start at zero or false, and the
 * constructor sets all six at once. Each setter replaces one value as given, with no range check.
 */
package com.velrator.cdt.debug.waveform.memory.wav;

/*
 * WaveformPropertiesData. Contextual data when importing waveform to a generated WAVE file.
 */
public class WaveformPropertiesData
{
	private int dataSize = 0;
	private int dataChannel = 0; /* 0-Mono, 1-Stereo*/
	private int bufferSize = 0;
	private int yLength = 0;
	private int playSampleRate = 0;
	private boolean isBigEndian = false;

	public int getDataSize()
	{
		return dataSize;
	}
	public void setDataSize(int dataSize)
	{
		this.dataSize = dataSize;
	}
	public int getBufferSize()
	{
		return bufferSize;
	}
	public void setBufferSize(int bufferSize)
	{
		this.bufferSize = bufferSize;
	}
	public int getyLength() {
		return yLength;
	}
	public void setyLength(int yLength) {
		this.yLength = yLength;
	}
	public int getPlaySampleRate()
	{
		return playSampleRate;
	}
	public void setPlaySampleRate(int playSampleRate) {
		this.playSampleRate = playSampleRate;
	}
	public boolean isBigEndian() {
		return isBigEndian;
	}
	public void setBigEndian(boolean isBigEndian) {
		this.isBigEndian = isBigEndian;
	}
	public int getDataChannel() {
		return dataChannel;
	}
	public void setDataChannel(int channel) {
		this.dataChannel = channel;
	}
	/**
	 * Arguments are stored in the order given, with channel going to dataChannel, so swapping
	 * dataSize and channel compiles but mixes up the two codes.
	 */
	public WaveformPropertiesData(int dataSize, int channel, int bufferSize, int yLength, int playSampleRate,boolean isBigEndian) {
		super();
		this.dataSize = dataSize;
		this.dataChannel = channel;
		this.bufferSize = bufferSize;
		this.yLength = yLength;
		this.playSampleRate = playSampleRate;
		this.isBigEndian = isBigEndian;
	}
}
