/*
 * Checks the sample converters in both directions. Memory bytes become int samples for 8, 16, 24
 * and 32 bits in either byte order, and int samples become little-endian bytes.
 */
package com.velrator.cdt.debug.waveform.memory.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.debug.core.model.MemoryByte;
import org.junit.jupiter.api.Test;

class NumberConverterTest {

	/**
	 * Builds readable memory whose byte order is marked as known, and big-endian when asked; each
	 * int keeps only its low 8 bits.
	 */
	private static MemoryByte[] memory(boolean bigEndian, int... values) {
		byte flags = (byte) (MemoryByte.READABLE | MemoryByte.ENDIANESS_KNOWN | (bigEndian ? MemoryByte.BIG_ENDIAN : 0));
		MemoryByte[] bytes = new MemoryByte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = new MemoryByte((byte) values[i], flags);
		}
		return bytes;
	}

	@Test
	void memoryBytesBecomeSamplesOfEachSize() {
		// 8-bit samples are unsigned, as the 0..256 Y range of 8-bit data expects
		assertArrayEquals(new int[] { 0, 0x80, 0xFF }, ByteConverter.getInstance().convert(memory(false, 0x00, 0x80, 0xFF), 1));
		// Little-endian 0xFE,0xFF forms 0xFFFE, which sign extends to -2; 0x34,0x12 forms 0x1234.
		assertArrayEquals(new int[] { -2, 0x1234 }, ShortConverter.getInstance().convert(memory(false, 0xFE, 0xFF, 0x34, 0x12), 1));
		assertArrayEquals(new int[] { 0x1234 }, ShortConverter.getInstance().convert(memory(true, 0x12, 0x34), 1));
		// 24-bit samples sit in 4-byte slots and are sign extended
		assertArrayEquals(new int[] { 0x123456, -2 }, Int24Converter.getInstance().convert(memory(false, 0x56, 0x34, 0x12, 0x00, 0xFE, 0xFF, 0xFF, 0x00), 1));
		// In big-endian order the first byte of the slot is the padding, and 0xFF,0xFF,0xFE forms
		// -2.
		assertArrayEquals(new int[] { -2 }, Int24Converter.getInstance().convert(memory(true, 0x00, 0xFF, 0xFF, 0xFE), 1));
		assertArrayEquals(new int[] { 0x12345678 }, Int32Converter.getInstance().convert(memory(false, 0x78, 0x56, 0x34, 0x12), 1));
	}

	@Test
	void samplesBecomeLittleEndianBytesWithinTheDestination() {
		byte[] bytes = new byte[4];
		// three samples, room for two
		assertEquals(4, ShortConverter.getInstance().convertToLE(new int[] { 0x1234, -2, 7 }, 3, bytes, 1));
		assertArrayEquals(new byte[] { 0x34, 0x12, (byte) 0xFE, (byte) 0xFF }, bytes);

		bytes = new byte[4];
		// Each 8-bit sample takes one byte, so two samples write 2 bytes and leave the rest zero.
		assertEquals(2, ByteConverter.getInstance().convertToLE(new int[] { 0xFF, 0x80 }, 2, bytes, 1));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0x80, 0, 0 }, bytes);

		bytes = new byte[8];
		// One 24-bit sample writes a full 4-byte slot: three value bytes and a zero.
		assertEquals(4, Int24Converter.getInstance().convertToLE(new int[] { 0x123456 }, 1, bytes, 1));
		assertArrayEquals(new byte[] { 0x56, 0x34, 0x12, 0, 0, 0, 0, 0 }, bytes);
	}
}
