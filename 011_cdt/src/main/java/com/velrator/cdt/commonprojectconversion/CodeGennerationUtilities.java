package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads the code generator's settings files of a project for the export.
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
}
