/*
 * Checks that CsvRowIterator splits a file into rows of fields, keeping separators and line breaks
 * that sit inside quotes, and stops once the rows run out.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvRowIteratorTest {

	@Test
	void readsRowsWithQuotedSeparatorsMultiLineFieldsAndEmptyFields(@TempDir File dir) throws Exception {
		File csv = new File(dir, "pins.csv");
		Files.writeString(csv.toPath(), "P000,\"AN000, IRQ6\",\n\"two\nlines\",x\n");

		CsvRowIterator it = new CsvRowIterator(csv);

		// Quoted fields come back with their quotes, and the trailing comma gives an empty third
		// field.
		assertEquals(List.of("P000", "\"AN000, IRQ6\"", ""), it.next());
		assertEquals(List.of("\"two\nlines\"", "x"), it.next());
		assertFalse(it.hasNext());
		// Once the last row is read, next throws rather than returning null.
		assertThrows(NoSuchElementException.class, it::next);
	}
}
