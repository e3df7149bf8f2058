/*
 * Reads a project template from a parsed XML DOM document. load checks that the root element is
 * synergyProjectTemplate and builds a PredefinedProjectTemplate from the file name and origin. It
 * then scans only the root's direct children, copying the name, description, device and board
 * attributes, the custom pin file flag and the version range into the template. A template that
 * ends up without a non-empty name is returned as null, so callers get either a named template or
 * null.
 */
package com.velrator.cdt.synergy.synergycore.projecttemplate.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectTemplatePersist {
	
	private static final String ELEMENT_NAME_TOP_LEVEL = "synergyProjectTemplate";
	private static final String ELEMENT_NAME_NAME = "name";
	private static final String ELEMENT_NAME_DESCRIPTION = "description";
	private static final String ELEMENT_NAME_DEVICE = "device";
	private static final String ATTRIBUTE_NAME_DEVICE = "Dname";
	private static final String ELEMENT_NAME_BOARD = "board";
	private static final String ATTRIBUTE_NAME_BOARD = "Bname";
	private static final String ELEMENT_NAME_OPTION_CUSTOMPINFILE = "usecustompinfile";
	private static final String ELEMENT_NAME_SSP_VERSIONRANGE = "sspversionrange";
	
	public ProjectTemplatePersist(String id) {
		
	}
	
	public static void save(Document doc, PredefinedProjectTemplate template) {
		
	}
	
	public static PredefinedProjectTemplate load(Document doc, String filename, PredefinedProjectTemplate.ProjectTemplateOrigin origin) {
		PredefinedProjectTemplate tmp = null;
		
		Element root = doc.getDocumentElement();
		// Any other root name leaves tmp null, which the final check returns as null.
		if (root.getNodeName().equals(ELEMENT_NAME_TOP_LEVEL)) {
			tmp = new PredefinedProjectTemplate(filename, origin);
			
			NodeList docNodeList = root.getChildNodes();
			// getChildNodes also yields text and comment nodes, such as whitespace between
			// elements; their names match no branch, so they are skipped. A repeated name,
			// description, flag or range element overwrites the earlier value, while each device
			// or board element adds one entry.
			for(int indx = 0; indx < docNodeList.getLength(); indx++) {
				Node childNode = docNodeList.item(indx);
				
				if (childNode.getNodeName().equals(ELEMENT_NAME_NAME)) {
					tmp.setName(childNode.getTextContent());
				}
				else if (childNode.getNodeName().equals(ELEMENT_NAME_DESCRIPTION)) {
					tmp.setDescription(childNode.getTextContent());
				}
				else if(childNode.getNodeName().equals(ELEMENT_NAME_DEVICE)) {
					if (childNode.hasAttributes()) {
						Node deviceNode = childNode.getAttributes().getNamedItem(ATTRIBUTE_NAME_DEVICE);
						if (deviceNode != null) {
							tmp.addSupportedDevice(deviceNode.getNodeValue());
						}
					}
				}
				else if(childNode.getNodeName().equals(ELEMENT_NAME_BOARD)) {
					if (childNode.hasAttributes()) {
						Node boardNode = childNode.getAttributes().getNamedItem(ATTRIBUTE_NAME_BOARD);
						if (boardNode != null) {
							tmp.addSupportedBoard(boardNode.getNodeValue());
						}
					}
				} else if(childNode.getNodeName().equals(ELEMENT_NAME_OPTION_CUSTOMPINFILE)) {
					// parseBoolean is true only for the text "true" in any letter case; content
					// with surrounding whitespace, such as " true ", yields false.
					boolean  customPin= Boolean.parseBoolean(childNode.getTextContent());
					tmp.setUseCustomPinFile(customPin);
				} else if(childNode.getNodeName().equals(ELEMENT_NAME_SSP_VERSIONRANGE)) {
					String versionRange= childNode.getTextContent();
					tmp.setSSPVersionRange(versionRange);
				}
				
			}
			
		}
		
		// A null tmp stops at the first test. Otherwise a null name matches the second clause and
		// an empty name the third, so isEmpty is never called on a null name.
		if ((tmp == null) ||
			 ((tmp != null) &&
			 ((tmp.getName() == null)) || tmp.getName().isEmpty())) {
			tmp = null;
		}

		return tmp;
	}

}
