package com.velrator.cdt.debug.waveform.memory.wav;

import com.velrator.cdt.debug.waveform.memory.WaveformRenderingControl;
import com.velrator.cdt.debug.waveform.memory.converter.INumberConverter;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream implementation class reading waveform data from the waveform rendering controller.
 */
public class WaveformInputStream extends InputStream
{
	/**
	 * Buffer size of the data, to be read from target.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Waveform rendering controller.
	 */
	private WaveformRenderingControl waveform;

	/**
	 * Buffer instance.
	 */
	private byte[] buffer;

	/**
 	* Offset for reading at the waveform,  it refers to the internal buffer. Used when reading data in part.
 	*/
	private int offset;

	/**
	* Data Count in the internal buffer.
	*/
	private int bufferCount;

	/**
	* Read data count.
	*/
	private int waveformReadCount = 0;

	public WaveformInputStream()
	{}

	/**
	 * Constructor.
	 * @param waveform Waveform rendering controller.
	 */
	public WaveformInputStream(WaveformRenderingControl waveform)
	{
		this.waveform = waveform;
		// A 24-bit sample needs a 4-byte slot because Int24Converter.convertToLE writes four bytes
		// per int.
		buffer = new byte[BUFFER_SIZE * (getSampleSizeInByte() == 3 ? 4 : getSampleSizeInByte())];
		offset = 0;
		bufferCount = 0;
	}

	private int getSampleSizeInByte()
	{
		int dataSize = waveform.getDataSize();
		int size = 0;

		if(dataSize == 0)
			size = 1;
		else if(dataSize == 1)
			size = 2;
		else if(dataSize == 2)
		{
			int yLength = waveform.getYSize();

			if(yLength == 0)
				size = 3;
			else if(yLength == 1)
				size = 4;

		}
		return size;
	}

	/*
	* (non-Javadoc)
	* @see java.io.InputStream#read()
	*/
	@Override
	public int read() throws IOException
	{
		byte[] data = new byte[1];
		int temp = read(data);
		if(temp <= 0)
			return -1;
		return data[0] & 0x000000FF;
	}

	/*
	* (non-Javadoc)
	* @see java.io.InputStream#read(byte[])
	*/
	@Override
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	/*
	* (non-Javadoc)
	* @see java.io.InputStream#read(byte[], int, int)
	*/
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		// Any negative value or an overrun past b.length sets the sign bit of the OR and is
		// rejected.
		if (b == null || ((off | len | (b.length - (off + len))) < 0))
			throw new IndexOutOfBoundsException();
		if (len == 0)
			return 0;

		int intOff = off;
		int intLen = len;
		while (intLen > 0)
		{
			// First serve from the leftover buffer, then refill. A refill that returns 0 ends the
			// read early.
			if (bufferCount >= intLen)
			{
				System.arraycopy(buffer, offset, b, intOff, intLen);
				offset += intLen;
				bufferCount -= intLen;
				intLen = 0;
			}
			else if (bufferCount > 0 && bufferCount < intLen)
			{
				System.arraycopy(buffer, offset, b, intOff, bufferCount);
				intLen -= bufferCount;
				intOff += bufferCount;
				bufferCount = 0;
				offset = 0;
			}
			else if (bufferCount <= 0)
			{
				bufferCount = readData();
				offset = 0;
				if (bufferCount == 0)
					break;
			}
		}
		// When no bytes were copied this returns -1 for end of stream. Otherwise it returns the
		// number of bytes delivered.
		return intLen == len ? -1 : len - intLen;
	}

	private int readData()
	{
		// Read data from memory.
		int[] intArr = new int[BUFFER_SIZE];
		int count = getData(intArr);

		// Convert read data.
		INumberConverter converter = waveform.getConverter();
		// The buffer holds BUFFER_SIZE times the sample width, so a full intArr of BUFFER_SIZE
		// values always fits.
		return converter.convertToLE(intArr, count, buffer, 1);
	}

	private int getData(int []intArr)
	{
		int read=0;
		int dataChannel = waveform.getDataChannel();
		if(dataChannel == 0)
		{
			read = waveform.getWaveformData(0, intArr, 0, intArr.length, waveformReadCount);
			waveformReadCount+=read;
		}
		else if(1 == dataChannel)
		{
			// In stereo, each channel reads half the array, then the two are interleaved as upper
			// then lower. The lower channel's count is ignored, so both channels must return the
			// same length.
			int[] upperArr = new int[intArr.length/2];
			int[] lowerArr = new int[intArr.length/2];

			read = waveform.getWaveformData(1, upperArr, 0, upperArr.length, waveformReadCount);
			waveform.getWaveformData(2, lowerArr, 0, lowerArr.length, waveformReadCount);

			for(int i=0; i<read; i++)
			{
				intArr[2*i] = upperArr[i];
				intArr[2*i+1] = lowerArr[i];
			}
			waveformReadCount+=read;
			// In stereo, read counts samples per channel and is doubled to count the values in
			// intArr. waveformReadCount advances per channel.
			read *= 2;
		}
		return read;
	}

	/*
	* (non-Javadoc)
	* @see java.io.InputStream#available()
	*/
	@Override
	public int available() throws IOException
	{
		// Reports the bytes still left unread in the internal buffer.
		return bufferCount;
	}
}
