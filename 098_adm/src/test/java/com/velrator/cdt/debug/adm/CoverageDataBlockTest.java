/*
 * Checks how a coverage block counts covered addresses from its hex data and reports how many of
 * the asked addresses lie past its end.
 */
package com.velrator.cdt.debug.adm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CoverageDataBlockTest {

	@Test
	void countsCoveredAddressesAcrossBytesAndReportsTheRest() {
		// addresses 0..7 covered, 8..15 not
		CoverageDataBlock block = new CoverageDataBlock(0x1000, "ff00");
		CoverageDataBlock.GetCountResult all = block.getCount(0x1000, 16);
		assertEquals(8, all.count);
		assertEquals(0, all.remainder);

		// The eight addresses 0x1004..0x100b include the four covered ones 0x1004..0x1007.
		CoverageDataBlock.GetCountResult middle = block.getCount(0x1004, 8);
		assertEquals(4, middle.count);

		// past the two bytes of data the rest is left for the next block
		CoverageDataBlock.GetCountResult beyond = block.getCount(0x1008, 10);
		assertEquals(0, beyond.count);
		// 0x1008 plus 10 covers 0x1008..0x1011, two addresses past the block's last address
		// 0x100f.
		assertEquals(2, beyond.remainder);
	}

	@Test
	void blockWithoutDataCountsNothingAndOnlyWhatRunsPastItsEnd() {
		CoverageDataBlock block = new CoverageDataBlock(0);
		CoverageDataBlock.GetCountResult result = block.getCount(4090, 10);
		assertEquals(0, result.count);
		// Addresses 4090..4099 are asked; the expected remainder of 4 counts those from 4096 on.
		assertEquals(4, result.remainder);
	}
}
