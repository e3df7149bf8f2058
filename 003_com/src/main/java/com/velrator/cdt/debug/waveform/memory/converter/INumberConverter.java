package com.velrator.cdt.debug.waveform.memory.converter;

import org.eclipse.debug.core.model.MemoryByte;

/**
 * This interface provides a way to convert number between type. For example, it convert from MemoryByte to Int.
 * It also convert a int array to byte array and vice versa.
 */
public interface INumberConverter
{
	/**
	 *	To convert from byte array to int array.
	 * @param mBuffer An array of MemoryByte.
	 * @param bytesPerUnit Inspects the addressable size as per memory rendering preferences.
	 * @return An array of int.
	 */
	int[] convert(MemoryByte[] mBuffer, int bytesPerUnit);

	/**
	 * To convert from a given byte[] to int[].
	 * @param mBuffer An array of byte.
	 * @param mEndianess The target Endianness.
	 * @param bytesPerUnit Inspects the addressable size as per memory rendering preferences.
	 * @return An array of int.
	 */
	int[] convert(byte[] mBuffer, int mEndianess, int bytesPerUnit);

	/**
	 * This API invokes the required Little Endian Conversion APIs from Rendering Utils
	 * to get byte[]
	 * @param intArr - Source int[] array
	 * @param intCount - Number of ints to be copied
	 * @param bytes - Destination byte[] array
	 * @param bytesPerUnit Inspects the addressable size as per memory rendering preferences.
	 * @return - Actual usable buffer size having arranged into proper bytes
	 */
	int convertToLE(int[]intArr, int intCount, byte[] bytes, int bytesPerUnit);

}
