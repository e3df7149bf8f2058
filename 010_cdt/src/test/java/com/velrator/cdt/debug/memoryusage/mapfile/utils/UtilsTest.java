/*
 * Checks Utils' range test against a device map that has a gap, and its parsing and formatting of
 * addresses.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;

class UtilsTest {

	private static MemoryRange range(long start, long end) {
		return new MemoryRange(BigInteger.valueOf(start), BigInteger.valueOf(end));
	}

	/**
	 * Two device areas with a hole from 0x1000 to 0x1FFF between them.
	 */
	private static final List<MemoryRange> DEVICE = List.of(range(0x0000, 0x0FFF), range(0x2000, 0x2FFF));

	@Test
	void sectionRangeIsCheckedAgainstDeviceMemory() {
		assertEquals(0, Utils.checkOutRangeAllMemory(range(0x2000, 0x2FFF), DEVICE));
		// 0x0F00-0x10FF starts inside the first area and runs past its end, and 0x1F00-0x2100
		// crosses into the second; both give 1, while a range lying wholly in the hole gives 3.
		assertEquals(1, Utils.checkOutRangeAllMemory(range(0x0F00, 0x10FF), DEVICE));
		assertEquals(1, Utils.checkOutRangeAllMemory(range(0x1F00, 0x2100), DEVICE));
		assertEquals(3, Utils.checkOutRangeAllMemory(range(0x1000, 0x1FFF), DEVICE));
	}

	@Test
	void emptyReversedOrUncheckedRanges() {
		assertEquals(0, Utils.checkOutRangeAllMemory(range(0x5000, 0x5000), DEVICE));
		// A reversed range, or no device list at all, gives 4.
		assertEquals(4, Utils.checkOutRangeAllMemory(range(0x0200, 0x0100), DEVICE));
		assertEquals(4, Utils.checkOutRangeAllMemory(range(0x0100, 0x0200), null));
	}

	@Test
	void addressesAreParsedOnlyInTheirEightDigitForm() {
		assertEquals("0x0000ABCD", Utils.longToAddress(Utils.convertAddressToNumber("0x0000abcd")));
		assertEquals(-1, Utils.convertAddressToNumber("0xabcd"));
	}
}
