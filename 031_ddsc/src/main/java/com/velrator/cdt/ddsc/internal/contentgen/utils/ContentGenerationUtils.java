package com.velrator.cdt.ddsc.internal.contentgen.utils;

import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * This class contains utilities for content generation operations.
 *
 */

public class ContentGenerationUtils {
	private static final Logger logger = LoggerFactory.getLogger(ContentGenerationUtils.class);

	public static final String CONTENT_GEN_PREFS_NODE = "com.velrator.cdt.ddsc.contentgen";
	public static final String CONTENT_GEN_PREFS_LEGACY_NODE = "com.velrator.cdt.ra.contentgen";

	public static final String CONTENT_GEN_KEEP_FILES_PREF = CONTENT_GEN_PREFS_NODE + ".keepFiles";
	public static final String CONTENT_GEN_KEEP_FILES_LEGACY_PREF = CONTENT_GEN_PREFS_LEGACY_NODE + ".keepFiles";
	public static final boolean CONTENT_GEN_KEEP_FILES_DEFAULT = false;
	public static final String CONTENT_GEN_USER_SOURCE_PREF = CONTENT_GEN_PREFS_NODE + ".userSource";
	public static final String CONTENT_GEN_USER_SOURCE_LEGACY_PREF = CONTENT_GEN_PREFS_LEGACY_NODE + ".userSource";
	public static final String CONTENT_GEN_USER_SOURCE_DEFAULT = "src";

	public static final String CONFIG_SECURE_AZONE_FILE_NAME = ".secure_azone";
	public static final String CONFIG_SECURE_RZONE_FILE_NAME = ".secure_rzone";
	public static final String CONFIG_SECURE_XML_FILE_NAME = ".secure_xml";
	public static final String CONFIG_CORE_XML_FILE_NAME = ".core_xml";
	public static final String CONFIG_API_XML_FILE_NAME = ".api_xml";
	public static final String CONFIG_BOOTLOADER_XML_FILE_NAME = ".bootloader_xml";

	public static final String SECURE_XML_TEMPLATE_PATH = "SECURE_XML_TEMPLATE_PATH";
	public static final String CORE_XML_TEMPLATE_PATH = "CORE_XML_TEMPLATE_PATH";
	public static final String API_XML_TEMPLATE_PATH = "API_XML_TEMPLATE_PATH";

	public static void writeContentToFile(File file, String content) throws IOException {
		boolean contentEqual = false;
		// Comparison ignores line endings, so content differing only in CRLF versus LF keeps the
		// existing file and its timestamp.
		if (file.isFile()) { // Only rewrite the file when its content differs
			try (StringReader contentReader = new StringReader(content);
					FileReader fileReader = new FileReader(file, StandardCharsets.UTF_8)) {
				contentEqual = IOUtils.contentEqualsIgnoreEOL(fileReader, contentReader);
			}
		}
		if (!contentEqual) {
			// The parent directories are created first because writeString fails if they are
			// missing; the absolute path is used because getParentFile is null for a bare file name.
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			Files.writeString(file.toPath(), content);
		}
	}

	public static boolean contentEqualsIgnoreEOL(File file, InputStream content) throws IOException {
		boolean contentEqual = false;
		// The caller's stream is closed by this method through the wrapping reader. Both readers
		// use the platform default charset.
		if (file.isFile()) { // A missing file never equals the given content
			try (InputStreamReader contentReader = new InputStreamReader(content);
					FileReader fileReader = new FileReader(file)) {
				contentEqual = IOUtils.contentEqualsIgnoreEOL(fileReader, contentReader);
			}
		}
		return contentEqual;
	}

	public static void moveContentToFile(File file, File source) throws IOException {
		// mismatch returns -1 only when the two files are byte-identical, so unlike the write
		// path, differing line endings count as a change.
		if (file.exists() && Files.mismatch(source.toPath(), file.toPath()) < 0) {
			// New content is equal to existing file, we do not need the source file.
			FileUtils.deleteQuietly(source);
		} else {
			// Existing content differs from new content, move the source file to its final
			// location
			FileUtils.deleteQuietly(file);
			// The source is moved to file's own path and name; missing parent directories are
			// created.
			FileUtils.moveFile(source, file);
		}
	}

	public static Document createConfigurationDocument(String documentElementName) {
		Document doc = newDocument(documentElementName);
		if (doc != null) {
			// Every configuration document's root element carries the current configuration
			// document version.
			doc.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);
		}
		return doc;
	}

	/**
	 * Returns null if no DOM builder can be configured; callers must handle a null document.
	 */
	private static Document newDocument(String documentElementName) {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			doc.appendChild(doc.createElement(documentElementName));
		} catch (ParserConfigurationException e) {
			logger.error("Error creating new document", e);
		}
		return doc;
	}
}
