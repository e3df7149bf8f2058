package com.velrator.cdt.ddsc.configurator.model.utils;

import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.internal.configurator.model.freemarker.FreeMarkerProcessor;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.CoreException;

public class DDSCConfigurationUtils {

	public static final String CONFIG_BOOTLOADER_XML_FILE_NAME = ".bootloader_xml"; //$NON-NLS-1$
	public static final String CONFIG_API_XML_FILE_NAME = ".api_xml"; //$NON-NLS-1$

	/**
	 * Hide any public constructors for this class
	 */
	private DDSCConfigurationUtils() {
		// Throwing here stops creation by reflection as well as by ordinary code.
		throw new IllegalStateException("Utility class"); //$NON-NLS-1$
	}


	/**
	 * Write the specified content to the specified file.
	 *
	 * If the file exists, and it contains the identical content, the file is not
	 * written to.
	 *
	 * @param file   the {@link File} to be written, cannot be null.
	 * @param content the string content to write, cannot be null.
	 *
	 * @throws IOException if an I/O error occurs.
	 */
	public static void writeContentToFile(File file, String content) throws IOException {
		boolean sameContent = false;
		if (file.isFile()) {
			// File already exists: check it to see if the content is not the same
			try (FileReader fileRdr = new FileReader(file, StandardCharsets.UTF_8); StringReader strRdr = new StringReader(content)) {
				// Line endings are ignored, so a file differing only in line endings from the
				// content counts as unchanged and is not rewritten.
				if (IOUtils.contentEqualsIgnoreEOL(fileRdr, strRdr)) {
					sameContent = true;
				}
			}
		}
		// Writing only when the content differs leaves the file and its timestamp untouched when
		// nothing changed.
		if (!sameContent) {
			// Create the parent directories and write the file
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			Files.writeString(file.toPath(), content);
		}
	}

	/**
	 * Process the specified content as a free marker template to remove any free
	 * marker directives.
	 *
	 * If free marker throws a CoreException then it will be written to the log and
	 * the original content will be returned.
	 * @param content the content, that might contain free marker directives, that
	 *               need to be processed
	 * @param dataModel the data model used by the template
	 * @return the processed template
	 */
	public static String processFreeMarkerDirectives(String content, Object dataModel) {
		String processedTemplate = content;
		FreeMarkerProcessor processor = FreeMarkerProcessor.getInstance();
		try {
			// On failure the unprocessed content is returned, so callers always get a string,
			// possibly still holding directives.
			processedTemplate = processor.processAsTemplate(content, dataModel);
		} catch (CoreException e) {
			Activator.logException(e);
		}
		return processedTemplate;
	}


}
