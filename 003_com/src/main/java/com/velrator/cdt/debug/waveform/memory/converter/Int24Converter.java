/*
 * Decodes signed 24-bit samples into ints and encodes ints back as 4-byte little-endian groups.
 * Samples come either from debugger memory bytes in 4-byte groups or from packed 3-byte buffers.
 * Both decode paths feed the private decoder, which sign-extends each sample to a full int, and
 * getInstance hands out one shared instance.
 */
package com.velrator.cdt.debug.waveform.memory.converter;

import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.debug.internal.ui.views.memory.renderings.RenderingsUtil;

public class Int24Converter extends AbstractNumberConverter
{
	private static INumberConverter instance = null;

	private Int24Converter()
	{}

	public static INumberConverter getInstance()
	{
		if(instance == null)
			instance = new Int24Converter();
		return instance;
	}

	@Override
	public int[] convert(MemoryByte[] mBuffer, int bytesPerUnit)
	{
		byte[] array = new byte[4];
		MemoryByte[] mByte = new MemoryByte[4];
		int[] result = new int[mBuffer.length / 4];
		int index = 0;
		int byteEndianess=0;

		// Each 4-byte group gets its own endianness check, so a group with mixed or unknown flags
		// yields 2, which the decoder treats as big endian.
		for(index = 0; index < mBuffer.length; index += 4)
		{
			for(int i = 0; i < 4; ++i)
			{
				array[i] = mBuffer[index + i].getValue();
				mByte[i] = mBuffer[index + i];
			}
			byteEndianess = getBytesEndianess(mByte);
			result[index / 4] = convertByteArrayToInt24bitValue(array, byteEndianess);
		}
		return result;
	}

	 private int convertByteArrayToInt24bitValue(byte[] array, int byteEndianess)
	 {
		 int value = 0;

		// 0 means little endian
		if (byteEndianess == 0)
		{
			//Determine the sign for sign extension
			if((array[2] & 0x80) > 0){
				// The sign comes from the top data byte: for little-endian {0xFE,0xFF,0xFF,x} the
				// high bit of byte 2 fills the top 8 bits, giving 0xFFFFFFFE, that is -2.
				value |= 0xFF << 24 ;
			}

			for (int i = 0; i < 3; i++)
			{
				int b = array[i];
				b &= 0x000000FF;
				value |= b << (i * 8);
			}
		}
		else
		{
			//Sign extending procedure
			if((array[1] & 0x80) > 0){
				value |= 0xFF << 24 ;
			}

			for (int i = 0; i < 3; i++)
			{
				int b= array[i + 1];
				b &= 0x000000FF;
				// Big endian reads bytes 1 to 3 with byte 1 most significant, so
				// {x,0x00,0x01,0x02} gives 0x000102, that is 258.
				value |= b << ((2 - i) * 8);
			}
		}

		return value;
	 }

	@Override
	public int convertToLE(int[] intArr, int intCount, byte[] bytes, int bytesPerUnit)
	{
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
	public int[] convert(byte[] bytes, int endianess, int bytesPerUnit)
	{
		byte[] array = new byte[4];
		int[] result = new int[bytes.length/3];

		// The bound drops trailing bytes that do not make a whole sample: 7 bytes yield 2 values.
		for(int index = 0; index + 3 <= bytes.length; index += 3)
		{
			for(int i=0; i < 3;++i)
			{
				array[i + (endianess == 0 ? 0 : 1)] = bytes[index+i];
			}
			// With big endian the three packed bytes go to bytes 1-3, which the decoder reads, and
			// the unused byte is cleared.
			array[endianess == 0 ? 3 : 0] = 0;
			result[index/3] = convertByteArrayToInt24bitValue(array,endianess);
		}
		return result;
	}
}
