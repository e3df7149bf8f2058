/*
 * Builds small zip archives in the temporary folder, each entry holding its own name as UTF-8
 * text, and checks folder extraction and top-level PDSC lookup in CommonUnzipUtils.
 */
package com.velrator.cdt.synergy.pagecommon.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUnzipUtils.UnzipOverwriteFlags;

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

	private File zip(String... names) throws Exception {
		// Every call writes the same pack.zip, so each test works with one archive.
		File zip = dir.resolve("pack.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return zip;
	}

	@Test
	void folderExtractionSkipsSiblingFolderWithSamePrefix() throws Exception {
		// ".mcu/iold" starts with the text ".mcu/io", so the folder must match as a whole path
		// segment: one file is extracted, and the folder prefix is stripped, leaving "a.h"
		// directly in out.
		File zip = zip(".mcu/io/a.h", ".mcu/iold/b.h");
		File dest = dir.resolve("out").toFile();

		assertEquals(1, CommonUnzipUtils.unzipSpecificFolder(zip.getPath(), dest.getPath(), ".mcu/io", false,
				EnumSet.of(UnzipOverwriteFlags.OVERWRITE_FORCE), null));
		assertArrayEquals(new String[] { "a.h" }, dest.list());
	}

	@Test
	void pdscInSubfolderIsNotTopLevel() throws Exception {
		File zip = zip("sub/Other.pdsc", "Vendor.Pack.pdsc");

		assertEquals("Vendor.Pack.pdsc", CommonUnzipUtils.readTopLevelPDSCFile(zip.getPath(), null));
	}
}
