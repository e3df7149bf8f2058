/*
 * Checks that PinsCsvParser maps each pin name to its function from a pins CSV file.
 */
package com.velrator.cdt.synergy.qe.config.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PinsCsvParserTest {

	@Test
	void pinsCsvGivesEachAssignedPinItsFunction(@TempDir Path dir) throws Exception {
		Path csv = dir.resolve("pins.csv");
		// The header row is skipped, and a blank function or a short row adds nothing. P402 takes
		// the function of its last row, GPIO.
		Files.writeString(csv, "\"Pin Number\",\"Name\",\"Function\"\n"
				+ "1,\"P400\",\"SCI0_TXD\"\n"
				+ "2,\"P401\",\"\"\n"
				+ "3\n"
				+ "4,\"P402\",\"IRQ4\"\n"
				+ "5,\"P402\",\"GPIO\"\n");

		assertEquals(Map.of("P400", "SCI0_TXD", "P402", "GPIO"), PinsCsvParser.parse(csv.toFile()));
	}

	@Test
	void emptyFileGivesNoPins(@TempDir Path dir) throws Exception {
		Path csv = dir.resolve("pins.csv");
		Files.writeString(csv, "");

		assertEquals(Map.of(), PinsCsvParser.parse(csv.toFile()));
	}
}
