/*
 * Round-trips a bundle file. Entries are written through InterlockBundleWriter, which the try
 * block closes before InterlockBundleReader opens the same file, and then names, content and the
 * failure for an unknown entry are checked.
 */
package com.velrator.cdt.ddsc.internal.trustzone.interlock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InterlockBundleTest {

	@TempDir
	Path folder;

	@Test
	void entriesWrittenToABundleReadBack() throws IOException {
		IPath bundle = IPath.fromOSString(folder.resolve("secure.sbd").toString());
		try (InterlockBundleWriter writer = new InterlockBundleWriter(bundle)) {
			writer.getEntryStream(IPath.fromPortableString("api/ddscApi.xml")).write("<ddscApi/>".getBytes(StandardCharsets.UTF_8));
			writer.getEntryStream(IPath.fromPortableString("secure.elf")).write(new byte[] { 0x7F, 'E', 'L', 'F' });
		}

		try (InterlockBundleReader reader = new InterlockBundleReader(bundle)) {
			// Names come back in portable form, in the order they were written.
			assertEquals(List.of("api/ddscApi.xml", "secure.elf"), reader.getEntryNames());
			try (InputStream in = reader.getEntryStream(IPath.fromPortableString("secure.elf"))) {
				assertArrayEquals(new byte[] { 0x7F, 'E', 'L', 'F' }, in.readAllBytes());
			}
			// An unknown entry name throws IOException rather than giving null or an empty stream.
			assertThrows(IOException.class, () -> reader.getEntryStream(IPath.fromPortableString("missing.xml")));
		}
	}
}
