/*
 * Checks MapFileValidation.isValidMapFile on small GNU map files written to a temporary folder: a
 * file passes only when it exists, the toolchain id is known and it contains the memory map
 * heading.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapFileValidationTest {

	private static final String GNU_ARM = "com.velrator.cdt.managedbuild.gnuarm.toolchain";

	@TempDir
	Path dir;

	@Test
	void gnuMapFileIsValidOnlyWithTheMemoryMapHeading() throws IOException {
		// The heading is found despite the spaces around it and its different letter case, and
		// after other text.
		Path valid = Files.writeString(dir.resolve("app.map"),
				"Archive member included\n\n  Linker Script and Memory Map  \n\n.text 0x00000000 0x100\n");
		Path other = Files.writeString(dir.resolve("other.map"), "Memory Configuration\n.text 0x0 0x100\n");

		assertTrue(MapFileValidation.isValidMapFile(valid.toString(), GNU_ARM));
		assertFalse(MapFileValidation.isValidMapFile(other.toString(), GNU_ARM));
	}

	@Test
	void missingFileOrToolchainIsNotValid() throws IOException {
		Path valid = Files.writeString(dir.resolve("app.map"), "Linker script and memory map\n");

		assertFalse(MapFileValidation.isValidMapFile(dir.resolve("none.map").toString(), GNU_ARM));
		// Content that passes for GNU ARM is refused for an empty or an unknown toolchain id.
		assertFalse(MapFileValidation.isValidMapFile(valid.toString(), ""));
		assertFalse(MapFileValidation.isValidMapFile(valid.toString(), "com.example.unknown.toolchain"));
	}
}
