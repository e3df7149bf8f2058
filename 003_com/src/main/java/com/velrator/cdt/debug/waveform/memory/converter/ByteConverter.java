package com.velrator.cdt.debug.waveform.memory.converter;

import org.eclipse.debug.core.model.MemoryByte;

/**
 * Converter for 8-bit samples. Each byte is one unsigned sample (0 to 255), as in 8-bit WAV data,
 * so the byte order does not matter.
 */
public class ByteConverter extends AbstractNumberConverter
{
	private static INumberConverter instance = null;

	private ByteConverter()
	{}

	public static INumberConverter getInstance()
	{
		if(instance == null)
			instance = new ByteConverter();
		return instance;
	}

	@Override
	public int[] convert(MemoryByte[] mBuffer, int bytesPerUnit)
	{
		int[] result = new int[mBuffer.length];
		for(int index = 0; index < mBuffer.length; index++)
		{
			result[index] = mBuffer[index].getValue() & 0xFF;
		}
		return result;
	}

	@Override
	public int convertToLE(int[] intArr, int intCount, byte[] bytes, int bytesPerUnit)
	{
		// One byte per sample; only the low 8 bits of each int are kept.
		int minLength = Math.min(intCount, bytes.length);
		for (int i = 0; i < minLength; ++i)
		{
			bytes[i] = (byte) intArr[i];
		}
		return minLength;
	}

	@Override
	public int[] convert(byte[] mBuffer, int endianess, int bytesPerUnit)
	{
		int[] result = new int[mBuffer.length];
		for(int index = 0; index < mBuffer.length; index++)
		{
			result[index] = mBuffer[index] & 0xFF;
		}
		return result;
	}
}
