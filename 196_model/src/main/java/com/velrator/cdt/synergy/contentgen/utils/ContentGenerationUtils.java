package com.velrator.cdt.synergy.contentgen.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;

/**
 * Helpers for writing generated project content.
 */
public class ContentGenerationUtils {

	private ContentGenerationUtils() {
	}

	/**
	 * Writes the content to the file, creating missing parent folders. A file whose content
	 * already equals the given content (line endings aside) is left untouched, so its time stamp
	 * does not trigger a rebuild.
	 */
	public static void writeContentToFile(File file, String content) throws IOException {
		boolean contentEqual = false;
		if (file.isFile()) {
			try (StringReader contentReader = new StringReader(content);
					FileReader fileReader = new FileReader(file, StandardCharsets.UTF_8)) {
				contentEqual = IOUtils.contentEqualsIgnoreEOL(fileReader, contentReader);
			}
		}
		if (!contentEqual) {
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			Files.writeString(file.toPath(), content);
		}
	}
}
