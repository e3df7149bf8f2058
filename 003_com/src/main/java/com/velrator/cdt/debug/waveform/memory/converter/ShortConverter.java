/*
 * Converts between 16-bit samples and ints. Memory bytes or raw buffers are read in pairs and
 * decoded by RenderingsUtil, and ints are written back as 2-byte little-endian pairs. getInstance
 * hands out one shared instance.
 */
package com.velrator.cdt.debug.waveform.memory.converter;

import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.debug.internal.ui.views.memory.renderings.RenderingsUtil;

public class ShortConverter extends AbstractNumberConverter
{
	private static INumberConverter instance = null;

	private ShortConverter()
	{}

	public static INumberConverter getInstance()
	{
		if(instance == null)
			instance = new ShortConverter();
		return instance;
	}

	@Override
	public int[] convert(MemoryByte[] mBuffer, int bytesPerUnit)
	{
		byte[] array = new byte[2];
		MemoryByte[] mByte = new MemoryByte[2];
		int[] result = new int[mBuffer.length/2];
		int index = 0;
		int byteEndianess = 0;

		for(index = 0; index < mBuffer.length; index += 2)
		{
			for(int i = 0; i < 2; ++i)
			{
				array[i] = mBuffer[index + i].getValue();
				mByte[i] = mBuffer[index + i];
			}

			// The pair's own endianness flags pick the byte order, so a pair with mixed or unknown
			// flags passes 2.
			byteEndianess = getBytesEndianess(mByte);
			result[index / 2] = RenderingsUtil.convertByteArrayToShort(array, byteEndianess, bytesPerUnit);
		}
		return result;
	}

	@Override
	public int convertToLE(int[] intArr, int intCount, byte[] bytes, int bytesPerUnit)
	{
		// Each value takes two output bytes, so 5 values into a 64-byte buffer return 10.
		int minLength = Math.min(intCount * 2, bytes.length);
		for (int i = 0; i < minLength / 2; ++i)
		{
			// The cast keeps only the low 16 bits, so 0x12345 is written as 0x2345.
			byte[] convertedBytes = RenderingsUtil.convertShortToByteArray((short) intArr[i],
							0, bytesPerUnit);
			System.arraycopy(convertedBytes, 0, bytes, i * 2, convertedBytes.length);
		}
		return minLength;

	}

	@Override
	public int[] convert(byte[] mBuffer, int endianess, int bytesPerUnit)
	{
		byte[] array = new byte[2];
		int[] result = new int[mBuffer.length/2];

		// The bound drops a trailing odd byte: a 5-byte buffer yields 2 values.
		for(int index = 0; index + 2 <= mBuffer.length; index += 2)
		{
			for(int i = 0; i < 2; ++i)
				array[i] = mBuffer[index+i];

			result[index/2] = RenderingsUtil.convertByteArrayToShort(array, endianess, bytesPerUnit);
		}
		return result;
	}
}
