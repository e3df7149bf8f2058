/*
 * Writes small sfrx register files to a temporary directory, loads them with
 * MemoryAccessSizeMap.loadFromFile and checks which access map and size key each register lands
 * in. The assertions show the keys as byte counts (W under 2, LW under 4, B under 1), and they
 * expect groupAddressRanges to merge registers of one size whose addresses follow each other.
 */
package com.velrator.cdt.launch.dsf.accesssizecommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The access sizes read from an sfrx register file, with contiguous registers grouped into ranges. */
class MemoryAccessSizeMapTest {

	@TempDir
	Path dir;

	@Test
	void contiguousRegistersOfOneSizeAreGroupedAndReadActionsDenyReading() throws Exception {
		Path sfrx = dir.resolve("device.sfrx");
		// The registers are listed out of address order. Once sorted, 0x100, 0x102 and 0x104 step
		// by the 2-byte size and form one range. 0x10A lies 6 past 0x104, so it stays a range of
		// its own.
		Files.writeString(sfrx, "<device>"
				+ "<register address=\"0x104\" size=\"W\" access=\"RW\"/>"
				+ "<register address=\"0x100\" size=\"W\" access=\"RW\"/>"
				+ "<register address=\"0x102\" size=\"W\" access=\"RW\"/>"
				+ "<register address=\"0x10A\" size=\"W\" access=\"RW\"/>"
				+ "<register address=\"0x200\" size=\"LW\" access=\"RW\" readAction=\"clear\"/>"
				+ "<register address=\"0x300\" size=\"B\" access=\"R\" readAction=\"clear\"/>"
				+ "</device>");

		MemoryAccessSizeMap map = MemoryAccessSizeMap.loadFromFile(sfrx.toString());
		map.groupAddressRanges();

		assertEquals(2, map.getRwAccessMap().get(2).size());
		assertEquals("100-104", map.getRwAccessMap().get(2).get(0).toHexAddressString());
		assertEquals("0x10a", map.getRwAccessMap().get(2).get(1).toHexAddressString());
		// A read action takes read access away. The RW register that has one is expected in the
		// write map, and the R register is expected in the deny map, which leaves the read map
		// empty.
		assertEquals("0x200", map.getWAccessMap().get(4).get(0).toHexAddressString());
		assertEquals("0x300", map.getDenyReadWriteAccessMap().get(1).get(0).toHexAddressString());
		assertTrue(map.getRAccessMap().isEmpty());
	}

	@Test
	void aNestedRegisterIsRecordedOnce() throws Exception {
		Path sfrx = dir.resolve("nested.sfrx");
		Files.writeString(sfrx, "<device>"
				+ "<register address=\"0x100\" size=\"W\" access=\"RW\">"
				+ "<register address=\"0x102\" size=\"W\" access=\"RW\"/>"
				+ "</register>"
				+ "</device>");

		MemoryAccessSizeMap map = MemoryAccessSizeMap.loadFromFile(sfrx.toString());

		// No grouping is done here, so the outer and inner registers each give exactly one entry
		// and neither is counted twice.
		assertEquals(2, map.getRwAccessMap().get(2).size());
	}
}
