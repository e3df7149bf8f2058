/*
 * Checks that loadImageFromFile answers null, rather than an image or an exception, for a
 * .png-named file holding plain text.
 */
package com.velrator.cdt.debug.visualexpression.utils;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonUiUtilsTest {

	@TempDir
	Path dir;

	@Test
	void fileThatIsNotAnImageLoadsAsNull() throws Exception {
		File file = new File(dir.toFile(), "notes.png");
		Files.writeString(file.toPath(), "plain text");
		assertNull(CommonUiUtils.loadImageFromFile(file.getPath()));
	}
}
