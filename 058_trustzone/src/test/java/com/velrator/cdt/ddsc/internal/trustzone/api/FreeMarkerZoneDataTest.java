/*
 * Tests the template data built from a zone assignment: the linker regions left free for secure
 * and non-secure code, and the memory partitions grouped by resource. The rzone maps one flash at
 * 0x0 for secure access and at 0x10000000 through a non-secure alias, and each expected base and
 * size follows from the partition offsets and memory sizes.
 */
package com.velrator.cdt.ddsc.internal.trustzone.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerLinkerRegions.RegionData;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerMemoryPartitions.PartitionData;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerMemoryPartitions.ResourceData;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FreeMarkerZoneDataTest {

	/** Flash seen secure at 0x0 and non-secure through an alias at 0x10000000, plus RAM. */
	private static final String RZONE = """
			<?xml version="1.0" encoding="UTF-8"?>
			<rzone schemaVersion="1.0">
			  <device Dvendor="Acme" Dname="DEV1">
			    <processor Pname="cm33" Dcore="Cortex-M33" Dfpu="SP_FPU" Dmpu="MPU" Dtz="TZ" Ddsp="DSP"
			        Dendian="Little-endian" Dclock="100000000" DcoreVersion="r0p0"/>
			  </device>
			  <resources>
			    <memories>
			      <memory name="FLASH" start="0x00000000" size="0x100000" security="s"/>
			      <memory name="FLASH_NS" start="0x10000000" physical="0x00000000" size="0x100000" security="n"/>
			      <memory name="RAM" start="0x20000000" size="0x10000" security="s"/>
			    </memories>
			  </resources>
			</rzone>
			""";

	/**
	 * Rebuilt before each test, so a test that calls setMemories cannot change what the others
	 * see.
	 */
	private CmsisZoneAssignments azone;

	@BeforeEach
	void partition() throws Exception {
		azone = new CmsisZoneAssignments("dev1.rzone", new ByteArrayInputStream(RZONE.getBytes(StandardCharsets.UTF_8)));
		// Partition starts are offsets within the named memory, so MY_RAM at offset 0x0 is
		// reported at 0x20000000; only MY_RAM has the last argument true, and only it reports a
		// user-defined name.
		azone.setMemories(List.of(
				new CmsisZoneMemoryPartition("FLASH", "cm33", "FLASH_S", 0x0, 0x7000, Security.SECURE, false),
				new CmsisZoneMemoryPartition("FLASH", "cm33", "FLASH_C", 0x7000, 0x1000, Security.NON_SECURE_CALLABLE, false),
				new CmsisZoneMemoryPartition("RAM", "cm33", "MY_RAM", 0x0, 0x4000, Security.SECURE, true)));
	}

	@SuppressWarnings("unchecked")
	private static List<String> regions(Map<String, Object> data) {
		// Formats each region as name, base and size, giving strings like "FLASH 0x00000000
		// 0x8000".
		return ((List<RegionData>) data.get(IFreeMarkerLinkerRegions.DATA_REGIONS)).stream()
				.map(r -> r.getName() + " " + r.getBase() + " " + r.getSize()).toList();
	}

	/**
	 * FLASH_S covers 0x0 to 0x7000 and FLASH_C 0x7000 to 0x8000, giving one secure flash region of
	 * size 0x8000; RAM starts at 0x20000000 + 0x4000 with 0x10000 - 0x4000 = 0xC000 left.
	 */
	@Test
	void secureRegionsArePreAllocatedPartitionsExtendedThroughNsc() {
		// RAM holds only a user-defined partition, so its secure region is the space after it.
		assertEquals(List.of("FLASH 0x00000000 0x8000", "RAM 0x20004000 0xC000"),
				regions(FreeMarkerLinkerRegions.getLinkerRegions(azone, "cm33", Security.SECURE, false)));
	}

	@Test
	void nonSecureRegionsStartAfterTheLastPartitionInTheAliasAddressSpace() {
		// The 0x8000 bytes used on the physical flash are skipped in the alias: 0x10000000 +
		// 0x8000 = 0x10008000, leaving 0x100000 - 0x8000 = 0xF8000, still named FLASH.
		assertEquals(List.of("FLASH 0x10008000 0xF8000", "RAM 0x20004000 0xC000"),
				regions(FreeMarkerLinkerRegions.getLinkerRegions(azone, "cm33", Security.NON_SECURE, false)));
	}

	@Test
	void nonSecureRegionStartsAfterTheHighestPartitionOnTheAlias() throws Exception {
		// Replaces every partition with two on the alias, listed high first, so the result must
		// come from the highest end rather than the last one listed.
		azone.setMemories(List.of(
				new CmsisZoneMemoryPartition("FLASH_NS", "cm33", "NS_HIGH", 0x20000, 0x1000, Security.NON_SECURE, true),
				new CmsisZoneMemoryPartition("FLASH_NS", "cm33", "NS_LOW", 0x10000, 0x1000, Security.NON_SECURE, true)));
		// NS_HIGH ends at 0x20000 + 0x1000 = 0x21000, so the region starts at 0x10021000 with
		// 0x100000 - 0x21000 = 0xDF000 left.
		assertEquals("FLASH 0x10021000 0xDF000",
				regions(FreeMarkerLinkerRegions.getLinkerRegions(azone, "cm33", Security.NON_SECURE, false)).get(0));
	}

	@Test
	void partitionsAreGroupedPerResourceWithAbsoluteStarts() {
		@SuppressWarnings("unchecked")
		Map<String, ResourceData> memories = (Map<String, ResourceData>) FreeMarkerMemoryPartitions.getMemoryPartitions(azone)
				.get("memories");
		assertEquals(List.of("FLASH", "RAM"), List.copyOf(memories.keySet()));

		List<PartitionData> flash = memories.get("FLASH").getPartitions();
		// Security is written as one letter, s for SECURE and c for NON_SECURE_CALLABLE.
		assertEquals(List.of("0x00000000 0x7000 s", "0x00007000 0x1000 c"),
				flash.stream().map(p -> p.getStart() + " " + p.getSize() + " " + p.getSecurity()).toList());
		assertNull(flash.get(0).getUserDefined());

		PartitionData ram = memories.get("RAM").getPartitions().get(0);
		assertEquals("0x20000000", ram.getStart());
		assertEquals("MY_RAM", ram.getUserDefined());
		assertTrue(!ram.isBootloader() && "cm33".equals(ram.getCore()));
	}
}
