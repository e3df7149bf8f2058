/*
 * Checks that ExtractableFile reads a leading number before the first comma as the CRC32, keeps
 * any later commas in the file path, prints the same text back, and gives null for empty input.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class ExtractableFileTest {

	@Test
	void crcPrefixIsOptionalAndRoundTrips() {
		ExtractableFile withCrc = ExtractableFile.fromString("123,a/b,c.txt");
		assertEquals(Optional.of(123L), withCrc.getCRC32());
		assertEquals("a/b,c.txt", withCrc.getFile());
		assertEquals("123,a/b,c.txt", withCrc.toString());

		ExtractableFile plain = ExtractableFile.fromString("a/b.txt");
		assertTrue(plain.getCRC32().isEmpty());
		assertEquals("a/b.txt", plain.toString());
		assertNull(ExtractableFile.fromString(""));
	}
}
