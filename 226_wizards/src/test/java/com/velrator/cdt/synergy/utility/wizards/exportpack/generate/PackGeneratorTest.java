/*
 * Checks that createPackFromFolderContent returns false when its source folder is absent or holds
 * a file it cannot read. Each case turns a JUnit temporary path into an Eclipse Path and passes
 * null as the third argument.
 */
package com.velrator.cdt.synergy.utility.wizards.exportpack.generate;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackGeneratorTest {

	@TempDir
	Path dir;

	@Test
	void missingSourceFolderGivesNoPack() {
		assertFalse(PackGenerator.createPackFromFolderContent(
				new org.eclipse.core.runtime.Path(dir.resolve("absent").toString()),
				new org.eclipse.core.runtime.Path(dir.resolve("out/Acme.Drivers.1.0.0.pack").toString()), null));
	}

	@Test
	void aFileThatCannotBeReadGivesNoPack() throws Exception {
		Path content = dir.resolve("content");
		Files.createDirectories(content);
		Files.writeString(content.resolve("Acme.Drivers.pdsc"), "<package/>");
		// The link points at a file that is never created, so the folder lists x.h, but reading it
		// fails and no pack is made.
		Files.createSymbolicLink(content.resolve("x.h"), dir.resolve("removed.h"));
		assertFalse(PackGenerator.createPackFromFolderContent(new org.eclipse.core.runtime.Path(content.toString()),
				new org.eclipse.core.runtime.Path(dir.resolve("out/Acme.Drivers.1.0.0.pack").toString()), null));
	}
}
