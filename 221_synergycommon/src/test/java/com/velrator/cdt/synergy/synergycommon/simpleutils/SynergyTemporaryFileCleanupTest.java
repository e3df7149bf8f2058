/*
 * Registers a folder and a file under different tags with the cleanup singleton. Deleting one tag
 * must remove only its folder, subfolders included, and deleting everything must remove the rest.
 */
package com.velrator.cdt.synergy.synergycommon.simpleutils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SynergyTemporaryFileCleanupTest
{
	@Test
	void deletesOnlyTheGivenTagAndFoldersRecursively(@TempDir Path dir) throws Exception
	{
		Path folder = Files.createDirectories(dir.resolve("gen/sub"));
		Files.writeString(folder.resolve("x.c"), "x");
		Path other = Files.writeString(dir.resolve("keep.txt"), "k");

		// This is a singleton, so entries registered elsewhere in the same run share this
		// registry.
		SynergyTemporaryFileCleanup cleanup = SynergyTemporaryFileCleanup.getInstance();
		cleanup.addTaggedTemporaryFolder(dir.resolve("gen").toString(), "t1");
		cleanup.addTaggedTemporaryFile(other.toString(), "t2");

		cleanup.deleteTaggedFilesAndFolders("t1");
		assertFalse(Files.exists(dir.resolve("gen")));
		assertTrue(Files.exists(other));

		cleanup.deleteAllFilesAndFolders();
		assertFalse(Files.exists(other));
	}
}
