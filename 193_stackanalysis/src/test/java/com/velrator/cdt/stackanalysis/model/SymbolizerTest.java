package com.velrator.cdt.stackanalysis.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Source lookup through a running symbolizer that answers one JSON line per address. */
class SymbolizerTest {

	@TempDir
	Path dir;

	/** A symbolizer that knows no line at 0x1000 and line 12 of "src/a.c" at every other address. */
	private Symbolizer start() throws Exception {
		Path tool = dir.resolve("llvm-symbolizer"); //$NON-NLS-1$
		Files.writeString(tool, "#!/bin/sh\nwhile read a; do\n" //$NON-NLS-1$
				+ "  if [ \"$a\" = 0x1000 ]; then l=0; else l=12; fi\n" //$NON-NLS-1$
				+ "  echo '{\"Address\":\"'$a'\",\"Symbol\":[{\"FileName\":\"src/a.c\",\"Line\":'$l'}]}'\n" //$NON-NLS-1$
				+ "done\n"); //$NON-NLS-1$
		Files.setPosixFilePermissions(tool, PosixFilePermissions.fromString("rwx------")); //$NON-NLS-1$
		return new Symbolizer(tool.toString(), new String[0], "app.elf", new String[0]); //$NON-NLS-1$
	}

	private static GNUElfParser.Address address(long value) {
		return new GNUElfParser.Address(BigInteger.valueOf(value));
	}

	@Test
	void givesTheFileWithoutQuotesAndProbesPastAnAddressWithoutLine() throws Exception {
		try (Symbolizer symbolizer = start()) {
			assertEquals("src/a.c", symbolizer.getFileName(address(0x1000))); //$NON-NLS-1$
			// 0x1000 has line 0, so the next probe (0x1004) gives the line
			assertEquals(12, symbolizer.getLineNumber(address(0x1000)));
		}
	}

	@Test
	void stripsQuotesOnlyWhenBothEndsHaveThem() {
		assertEquals("a.c", Symbolizer.removeDoubleQuotePath("\"a.c\"")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("\"a.c", Symbolizer.removeDoubleQuotePath("\"a.c")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("", Symbolizer.removeDoubleQuotePath(null)); //$NON-NLS-1$
	}
}
