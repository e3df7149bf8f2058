/*
 * Verifies that unzipSpecificFolder extracts one folder of a zip into a destination, removing that
 * folder's name from entry paths while keeping deeper subfolders.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonUnzipUtils.UnzipOverwriteFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonUnzipUtilsTest {

	@TempDir
	Path dir;

	@Test
	void flatFolderExtractionKeepsRootFilesInTheRoot() throws Exception {
		File zip = dir.resolve("pack.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Each entry's content is its own name, so the two extracted files can be told apart.
			for (String name : new String[] { "cfg/sub/a.txt", "cfg/b.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		File dest = dir.resolve("out").toFile();

		// The expected return value is 1 for this call. b.txt lands directly in out and a.txt
		// keeps its sub folder, so only the cfg prefix is removed.
		assertEquals(1, CommonUnzipUtils.unzipSpecificFolder(zip.getPath(), dest.getPath(), "cfg", false,
				EnumSet.of(UnzipOverwriteFlags.OVERWRITE_FORCE), null));
		assertTrue(new File(dest, "sub/a.txt").isFile());
		assertTrue(new File(dest, "b.txt").isFile());
	}
}
