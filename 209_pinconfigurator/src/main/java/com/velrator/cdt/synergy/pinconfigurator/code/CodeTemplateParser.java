/*
 * Reads module description XML into PinCode entries. For each pin element, its config attribute
 * names a config element whose content becomes a header, and its first declarations element
 * becomes a source. Every output path is absolute, under the project location. parseDefault
 * instead gives two bundled resource templates, both with version "(-1)". Neither method removes
 * duplicates.
 */
package com.velrator.cdt.synergy.pinconfigurator.code;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CodeTemplateParser {
	private static final String ID = "id"; //$NON-NLS-1$
	private static final String VERSION = "version"; //$NON-NLS-1$	
	private static final String CONFIG = "config"; //$NON-NLS-1$
	private static final String CONTENT = "content"; //$NON-NLS-1$
	private static final String PIN = "pin"; //$NON-NLS-1$
	private static final String DECLARATIONS = "declarations"; //$NON-NLS-1$
	private static final String PATH = "path"; //$NON-NLS-1$
	private static final String SYNERGY_CFG_FOLDER = "synergy_cfg"; //$NON-NLS-1$
	private static final String SYNERGY_PIN_BSP_FILENAME = "bsp_pin_cfg.h"; //$NON-NLS-1$
	private static final String DEFAULT_VERSION = "(-1)"; //$NON-NLS-1$
	private static final String DEFAULT_SOURCE_ID = "pin.data"; //$NON-NLS-1$
	private static final String DEFAULT_SOURCE_PATH = "pin_data.c"; //$NON-NLS-1$
	private static final String DEFAULT_SOURCE_URL = "/resources/pin_data_c.ftl"; //$NON-NLS-1$
	private static final String DEFAULT_HEADER_ID = "config.bsp.pin"; //$NON-NLS-1$
	/**
	 * Resolved once, when the class is initialised, and later appended to the project location.
	 */
	private static final String DEFAULT_HEADER_PATH = 
			MessageFormat.format("{0}/{1}", CommonProjectUtils.getPinMapperOutputFolder(), SYNERGY_PIN_BSP_FILENAME); //$NON-NLS-1$
	private static final String DEFAULT_HEADER_URL = "/resources/bsp_pin_cfg_h.ftl"; //$NON-NLS-1$
	
	public Collection<PinCode> parse(IPath projectLocation, Document moduleDescription) {
		List<PinCode> codeTemplates = new ArrayList<>();
		if (moduleDescription == null) {
			// A null document yields an empty list rather than an error.
			return codeTemplates;
		}
		// Serialises DOM access with any other code that locks the same document.
		synchronized (moduleDescription) {
			// getElementsByTagName matches descendants at any depth, not just direct children.
			NodeList nodeList = moduleDescription.getDocumentElement().getElementsByTagName(PIN);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element pin = (Element) nodeList.item(i);
				String configId = pin.getAttribute(CONFIG);   
				if (configId != null) {
					// The header is looked up by config id across the whole document, not only
					// inside this pin.
					PinCode header = parseHeaders(moduleDescription, configId, projectLocation);
					if (header != null) {
						codeTemplates.add(header);
					}
				}
				// Only the first declarations element of the pin is used.
				Element declarations = (Element) pin.getElementsByTagName(DECLARATIONS).item(0);
				if (declarations != null) {
					String template = declarations.getTextContent().trim();
					if (!template.isEmpty()) {
						// The source goes to project location, then the generated-source folder,
						// then the pin's path attribute.
						IPath filePath = projectLocation.append(new Path(CommonProjectUtils.getSynergyGenSrcFolder())).
								append(pin.getAttribute(PATH));
						// A trailing line separator is added so the generated file ends with a
						// newline.
						codeTemplates.add(new PinCode(pin.getAttribute(ID), CodeType.SOURCE, filePath, 
							pin.getAttribute(VERSION), template + System.lineSeparator()));
					}
				}
			}			
		}
		return codeTemplates;
	}	
	
	/**
	 * Content here is a URL. If a resource is absent, getResource yields null, and addTemplate
	 * logs that as an unsupported template.
	 */
	public Collection<PinCode> parseDefault(IPath projectLocation) {
		List<PinCode> codeTemplates = new ArrayList<>();				
		IPath filePath = projectLocation.append(new Path(CommonProjectUtils.getSynergyGenSrcFolder())).append(DEFAULT_SOURCE_PATH);
		codeTemplates.add(new PinCode(DEFAULT_SOURCE_ID, CodeType.SOURCE, filePath, DEFAULT_VERSION, 
				getClass().getResource(DEFAULT_SOURCE_URL)));
		// The header path is relative to the project, not to the generated-source folder.
		filePath = projectLocation.append(DEFAULT_HEADER_PATH);
		codeTemplates.add(new PinCode(DEFAULT_HEADER_ID, CodeType.HEADER, filePath, DEFAULT_VERSION, 
				getClass().getResource(DEFAULT_HEADER_URL)));
		return codeTemplates;
	}
	
	private PinCode parseHeaders(Document moduleDescription, String configId, IPath projectLocation) {
		NodeList nodeList = moduleDescription.getDocumentElement().getElementsByTagName(CONFIG);
		for (int j = 0; j < nodeList.getLength(); j++) {
			Element config = (Element) nodeList.item(j);
			// A matching config with blank content does not end the search, so a later config with
			// the same id can still match.
			if (configId.equals(config.getAttribute(ID))) {
				// A matching config without a content element is treated as empty and skipped.
				Element content = (Element) config.getElementsByTagName(CONTENT).item(0);
				String template = content == null ? "" : content.getTextContent().trim(); //$NON-NLS-1$
				if (!template.isEmpty()) {
					// Headers go under the synergy_cfg folder in the project, plus the config's
					// path attribute.
					IPath filePath = projectLocation.append(SYNERGY_CFG_FOLDER).append(config.getAttribute(PATH));
					return new PinCode(config.getAttribute(ID), CodeType.HEADER, filePath, 
						config.getAttribute(VERSION), template + System.lineSeparator());
				}
			}
		}
		// Null means no config with this id had non-blank content, and the caller adds nothing.
		return null;
	}
}
