package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads and writes the code generator's settings files of a project (export and import).
 */
public final class CodeGennerationUtilities {

	private CodeGennerationUtilities() {
	}

	/**
	 * @param filepath path of the file
	 * @return the file's text; empty when the file is missing or cannot be read
	 */
	public static String getFileContent(String filepath) {
		Path path = Paths.get(filepath);
		if (!Files.isRegularFile(path)) {
			return ""; //$NON-NLS-1$
		}
		try {
			return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			RCommonImporterPlugin.logException(e);
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Writes the text into the file, creating its folders.
	 * @param filepath path of the file
	 * @param content the text to write
	 * @param overwrite whether an existing file is replaced; when false it is left as it is
	 */
	public static void setFileContent(String filepath, String content, boolean overwrite) {
		Path path = Paths.get(filepath);
		if (!overwrite && Files.exists(path)) {
			return;
		}
		try {
			if (path.getParent() != null) {
				Files.createDirectories(path.getParent());
			}
			Files.write(path, content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			RCommonImporterPlugin.logException(e);
		}
	}
}
