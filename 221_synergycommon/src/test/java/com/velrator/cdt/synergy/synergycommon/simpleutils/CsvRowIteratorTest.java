/*
 * Reads a small CSV file through CsvRowIterator and checks field splitting, quote handling,
 * multi-line records and the behaviour once the rows run out.
 */
package com.velrator.cdt.synergy.synergycommon.simpleutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvRowIteratorTest
{
	@Test
	void splitsFieldsOutsideQuotesAndJoinsMultiLineRecords(@TempDir Path dir) throws Exception
	{
		File csv = dir.resolve("pins.csv").toFile();
		// Three records: P100, a quoted field holding a comma and an empty last field; a quoted
		// field spanning a newline, then x; and last, with no final newline.
		Files.writeString(csv.toPath(), "P100,\"a,b\",\n\"two\nlines\",x\nlast");

		CsvRowIterator it = new CsvRowIterator(csv);
		assertEquals(Arrays.asList("P100", "\"a,b\"", ""), it.next());
		assertEquals(Arrays.asList("\"two\nlines\"", "x"), it.next());
		assertEquals(Arrays.asList("last"), it.next());
		assertFalse(it.hasNext());
		assertThrows(NoSuchElementException.class, it::next);
	}
}
