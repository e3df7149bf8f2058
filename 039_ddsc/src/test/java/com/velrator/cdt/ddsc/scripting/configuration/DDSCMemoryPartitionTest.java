/*
 * Covers how DDSCMemoryPartition maps security to and from short XML values, starting from a
 * SECURE flash partition whose security reads as "s".
 */
package com.velrator.cdt.ddsc.scripting.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryPartition;

import org.junit.jupiter.api.Test;

class DDSCMemoryPartitionTest {

	private final DDSCMemoryPartition partition = new DDSCMemoryPartition(new MemoryPartition(
			new CmsisZoneMemoryPartition("FLASH", "core0", "FLASH_S", 0, 0x1000, Security.SECURE, false)));

	@Test
	void securityIsSetFromItsXmlValue() {
		assertEquals("s", partition.getSecurity());
		partition.setSecurity("c");
		assertEquals("c", partition.getSecurity());
	}

	@Test
	void unknownOrMissingSecurityBecomesUndefined() {
		// A value that is not a known short code, such as secure, reads back as empty. Null does
		// the same, even right after a valid n.
		partition.setSecurity("secure");
		assertEquals("", partition.getSecurity());
		partition.setSecurity("n");
		partition.setSecurity(null);
		assertEquals("", partition.getSecurity());
	}
}
