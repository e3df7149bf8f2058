package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.File;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reading of a Synergy project's configuration file.
 */
public class SynergyConfigurationUtils {

	private SynergyConfigurationUtils() {
	}

	/**
	 * Parses the configuration file. Malformed XML is thrown as SAXException; a file that cannot
	 * be read is logged and gives null.
	 */
	public static Document parseDocument(File configurationFile) throws SAXException {
		return DocumentUtils.parseDocument(configurationFile);
	}
}
