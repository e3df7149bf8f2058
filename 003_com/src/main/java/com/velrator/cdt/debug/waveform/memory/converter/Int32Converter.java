/*
 * Turns memory bytes or raw byte buffers into signed 32-bit ints four bytes at a time, and writes
 * ints back as 4-byte little-endian groups. RenderingsUtil does each single conversion, and
 * getInstance returns one shared instance.
 */
package com.velrator.cdt.debug.waveform.memory.converter;

import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.debug.internal.ui.views.memory.renderings.RenderingsUtil;

public class Int32Converter extends AbstractNumberConverter
{
	private static INumberConverter instance = null;

	private Int32Converter()
	{}

	public static INumberConverter getInstance()
	{
		if(instance == null)
			instance = new Int32Converter();
		return instance;
	}

	@Override
	public int[] convert(MemoryByte[] mBuffer, int bytesPerUnit)
	{
		int[] result = new int[mBuffer.length / 4];
		int index = 0;
		byte[] array = new byte[4];
		MemoryByte[] mByte = new MemoryByte[4];
		int byteEndianess=0;

		for(index = 0; index < mBuffer.length; index +=4)
		{
			for(int i = 0; i < 4; ++i)
			{
				array[i] = mBuffer[index + i].getValue();
				mByte[i] = mBuffer[index + i];
			}
			// Endianness is taken per group from the memory bytes themselves, so 0, 1 or 2 for
			// unknown is passed straight to RenderingsUtil.
			byteEndianess = getBytesEndianess(mByte);
			result[index/4] = RenderingsUtil.convertByteArrayToInt(array, byteEndianess, bytesPerUnit);
		}
		return result;

	}

	@Override
	public int convertToLE(int[] intArr, int intCount , byte[] bytes, int bytesPerUnit)
	{
		// Writes at most as many ints as fit both intCount and bytes; for example 3 ints into a
		// 64-byte buffer fill 12 bytes and return 12.
		int minLength = Math.min(intCount * 4, bytes.length);
		for (int i = 0; i < minLength / 4; ++i)
		{
			byte[] convertedBytes = RenderingsUtil.convertIntToByteArray(intArr[i],
							0, bytesPerUnit);
			System.arraycopy(convertedBytes, 0, bytes, i * 4, 4);
		}
		return minLength;

	}
	@Override
	public int[] convert(byte[] mBuffer, int endianess, int bytesPerUnit)
	{
		int[] result = new int[mBuffer.length / 4];
		byte[] array = new byte[4];

		// The bound drops trailing bytes: a 10-byte buffer yields 2 ints.
		for(int index = 0; index + 4 <= mBuffer.length; index += 4)
		{
			for(int i = 0; i < 4; ++i)
				array[i] = mBuffer[index + i];

			result[index / 4] = RenderingsUtil.convertByteArrayToInt(array, endianess, bytesPerUnit);
		}
		return result;
	}
}
