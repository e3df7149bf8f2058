package com.velrator.cdt.debug.waveform.memory.converter;

import org.eclipse.debug.core.model.MemoryByte;

/**
 * This class provides a way to the Converter Objects concerning the Endianess.
 */
public abstract class AbstractNumberConverter implements INumberConverter
{
	/**
	 * To get the bytes endianness information.
	 * @param data An array containing the bytes from memory
	 * @return An integer regarding the Endianess - 0 for Little Endian, 1 for Big Endian, 2 if it can't be determined
	 */
	protected int getBytesEndianess(MemoryByte[] data)
	{
		// The result is 0 for little endian, 1 for big endian and 2 when any byte's endianness is
		// unknown or the bytes disagree.
		int endianess = 2;
		if(data[0].isEndianessKnown() == false)
		{
			return endianess;
		}

		if (data[0].isBigEndian())
			endianess = 1;
		else
			endianess = 0;

		// Every byte must agree with the first one, so a single mixed byte makes the whole group
		// undetermined.
		for(int i = 1; i < data.length; i++)
		{
			if(data[i].isEndianessKnown() == false)
				return 2;
			int byteEndianess =  data[i].isBigEndian() ?
					1 : 0;

			if(byteEndianess != endianess) // One of Endianess changes so, we can't get the endianess
			{
				endianess = 2;
				break;
			}
		}
		return endianess;
	}
}
