/*
 * Loads a bundled XML map that describes how options from legacy projects convert to new ones, and
 * keeps one tool object per tool kind. The constructor reads the file once. Each top-level element
 * is sent to the tool object that matches its element name. Each Option child then becomes one
 * option object, holding its old and new ids, flags, a numeric target type and an old-to-new value
 * map. Callers read the filled objects through the getters, and the setters can swap any of them
 * out.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyprojectobject;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyOptionObject;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyToolObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LegacyProjectCalculateUtilities {

	/**
	 * Resolved inside this plug-in's bundle, not against the workspace or the working directory.
	 */
	private static final String OPTION_MAP_FILES = "legacyOptionsData/legacyOptionsMap.xml"; //$NON-NLS-1$
	/**
	 * Each tool object starts empty and is filled in place by the constructor, so a tool with no
	 * matching element in the XML stays an empty object rather than null.
	 */
	private LegacyToolObject compilerTool = new LegacyToolObject();
	private LegacyToolObject assemblerTool = new LegacyToolObject();
	private LegacyToolObject linkerTool = new LegacyToolObject();
	private LegacyToolObject libraryTool = new LegacyToolObject();
	private LegacyToolObject converterTool = new LegacyToolObject();
	private LegacyToolObject commonTool = new LegacyToolObject();
	private LegacyToolObject dspTool = new LegacyToolObject();

	public LegacyProjectCalculateUtilities() {
		try {
			// On an IOException the error is only logged and the object is still built, with every
			// tool left empty.
			processLoadDataOptions();
		} catch (IOException e) {
			CCRLMBPluginUtils.logException("", e);
		}

	}

	/**
	 * Resolves the bundle entry to a file URL so it can be opened as a plain File. Every parse or
	 * read error is caught and logged, so a failure partway leaves the tools read so far filled
	 * and the rest empty. A second call reads into the same tool objects again.
	 */
	public void processLoadDataOptions() throws IOException {
		Bundle bundle = Platform.getBundle("com.velrator.cdt.managedbuild.velrator.ccrl"); //$NON-NLS-1$
		URL url = FileLocator.find(bundle, new Path(OPTION_MAP_FILES), null);
		URL fileUrl = FileLocator.toFileURL(url);

		File fXmlFile = new File(fileUrl.getPath());
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		try {
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);
			// Merges adjacent text nodes so getTextContent reads each value as one string.
			doc.getDocumentElement().normalize();
			Element documentElement = doc.getDocumentElement();
			NodeList topNodes = documentElement.getChildNodes();
			for (int i = 0; i < topNodes.getLength(); i++) {
				// Skips the whitespace text and comment nodes between tool elements.
				if (topNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) topNodes.item(i);
					readDataEachTool(element);
				}
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Matching is exact and case-sensitive, and unknown element names are ignored. If the same
	 * name appears twice, the later name attribute wins and the options from both elements go into
	 * the same tool.
	 */
	private void readDataEachTool(Element element) {
		String nodeName = element.getNodeName();
		switch (nodeName) {
		case "Compiler":
			this.compilerTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
			readOptionFromTool(this.compilerTool, element);
			break;
		case "Assembler":
			this.assemblerTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
			readOptionFromTool(this.assemblerTool, element);
			break;
		case "Linker":
			this.linkerTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
			readOptionFromTool(this.linkerTool, element);
			break;
		case "Librarian":
			this.libraryTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
			readOptionFromTool(this.libraryTool, element);
			break;
		case "Converter":
			this.converterTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
			readOptionFromTool(this.converterTool, element);
			break;
		case "Common":
			this.commonTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
			readOptionFromTool(this.commonTool, element);
			break;
		case "Dsp":
			this.dspTool.setToolName(readAttributeValue(element, "name"));
			readOptionFromTool(this.dspTool, element);
			break;
		default:
			break;
		}
	}

	/**
	 * Only direct Option children are read, and other children are skipped.
	 */
	private void readOptionFromTool(LegacyToolObject tool, Element element) {
		NodeList optNodes = element.getChildNodes();
		for (int i = 0; i < optNodes.getLength(); i++) {
			if (optNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) optNodes.item(i);
				if ("Option".equals(child.getNodeName())) { //$NON-NLS-1$
					readDataOption(tool, child);
				}
			}
		}
	}

	/**
	 * DOM returns an empty string for an absent attribute, so a tool element without a name gets
	 * an empty tool name.
	 */
	private String readAttributeValue(Element node, String name) {
		String value = node.getAttribute(name);
		return value != null ? value : ""; //$NON-NLS-1$
	}

	/**
	 * Reads the first OldId, NewId, Abnormal, EnumType and NewType found anywhere under the Option
	 * element. The option is stored in the tool under its old id.
	 */
	private void readDataOption(LegacyToolObject tool, Element element) {
		LegacyOptionObject legacyOption = new LegacyOptionObject();
		String oldId;
		String newId;
		boolean abnornmal;
		boolean enumType;
		int typeConvert = -1;
		String typeConvertData;
		Map<String, String> resultSubValueMap;
		if ((null == element.getElementsByTagName("OldId")) //$NON-NLS-1$
				|| (null == element.getElementsByTagName("NewId")) //$NON-NLS-1$
				|| (null == element.getElementsByTagName("Abnormal"))) { //$NON-NLS-1$
			return;
		}
		if ((null == element.getElementsByTagName("EnumType")) || (null == element.getElementsByTagName("NewType"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		oldId = element.getElementsByTagName("OldId").item(0).getTextContent(); //$NON-NLS-1$
		newId = element.getElementsByTagName("NewId").item(0).getTextContent(); //$NON-NLS-1$
		// This is a substring test, so a value such as "True" gives false while any text that
		// contains "true" gives true.
		abnornmal = element.getElementsByTagName("Abnormal").item(0).getTextContent() //$NON-NLS-1$
				.contains("true"); //$NON-NLS-1$
		enumType = element.getElementsByTagName("EnumType").item(0).getTextContent() //$NON-NLS-1$
				.contains("true"); //$NON-NLS-1$
		Node nodeTypeCovert = element.getElementsByTagName("NewType").item(0);
		if (null != nodeTypeCovert) {
			typeConvertData = nodeTypeCovert.getTextContent();
			// The text must match exactly: "enumerated" gives 1, and "Enumerated" or an empty
			// value gives -1. If no NewType node is found, the type stays -1.
			typeConvert = getNewTypeOption(typeConvertData);
		}


		resultSubValueMap = subValueMap(element);
		legacyOption.setOldId(oldId);
		legacyOption.setNewId(newId.isEmpty() ? "" : newId);
		legacyOption.setAbnormal(abnornmal);
		legacyOption.setEnumType(enumType);
		legacyOption.setConvertedType(typeConvert);
		legacyOption.setRuleMap(resultSubValueMap);
		tool.putValueToOptionList(oldId, legacyOption);
	}

	/**
	 * Maps a type name to a code: "boolean" gives 0, "enumerated" gives 1, "string" gives 2, and
	 * anything else gives -1.
	 */
	private int getNewTypeOption(String typeConvert) {
		switch (typeConvert) {
		case "boolean":
			return 0;
		case "enumerated":
			return 1;
		case "string":
			return 2;
		default:
			return -1;
		}
	}

	/**
	 * Pairs old and new sub-values by position after dropping empty entries. For example, old
	 * values a, b and new values x, y give {a=x, b=y}. If one new value were empty, the counts 2
	 * and 1 would differ and the map would stay empty. A repeated old value keeps the later
	 * pairing.
	 */
	private Map<String, String> subValueMap(Element element) {
		NodeList subOldValueList = element.getElementsByTagName("SubOldValue");
		NodeList subNewValueList = element.getElementsByTagName("SubNewValue");
		Map<String, String> subValueMap = new HashMap<>();
		int i = 0;
		int j = 0;
		if (null == subOldValueList || null == subNewValueList) {
			return subValueMap;
		}
		List<String> subNewValueArr = new ArrayList<>();
		List<String> subOldValueArr = new ArrayList<>();
		for (i = 0; i < subOldValueList.getLength(); i++) {
			validateAddValueArray((Element) subOldValueList.item(i), subOldValueArr);
		}
		for (j = 0; j < subNewValueList.getLength(); j++) {
			validateAddValueArray((Element) subNewValueList.item(j), subNewValueArr);
		}
		if (subNewValueArr.size() != subOldValueArr.size()) {
			return subValueMap;
		}

		for (j = 0; j < subOldValueArr.size(); j++) {
			subValueMap.put(subOldValueArr.get(j), subNewValueArr.get(j));
		}

		return subValueMap;
	}

	/**
	 * Empty text is dropped here, before pairing, so it shifts the positions of the later entries.
	 */
	private void validateAddValueArray(Element element, List<String> array) {
		String valueElement = element.getTextContent();
		if (!valueElement.isEmpty()) {
			array.add(valueElement);
		}
	}

	/**
	 * The getters return the live objects, and setters replace them outright.
	 */
	public LegacyToolObject getCompilerTool() {
		return compilerTool;
	}

	public void setCompilerTool(LegacyToolObject compilerTool) {
		this.compilerTool = compilerTool;
	}

	public LegacyToolObject getAssemblerTool() {
		return assemblerTool;
	}

	public void setAssemblerTool(LegacyToolObject assemblerTool) {
		this.assemblerTool = assemblerTool;
	}

	public LegacyToolObject getLinkerTool() {
		return linkerTool;
	}

	public void setLinkerTool(LegacyToolObject linkerTool) {
		this.linkerTool = linkerTool;
	}

	public LegacyToolObject getLibraryTool() {
		return libraryTool;
	}

	public void setLibraryTool(LegacyToolObject libraryTool) {
		this.libraryTool = libraryTool;
	}

	public LegacyToolObject getConverterTool() {
		return converterTool;
	}

	public void setConverterTool(LegacyToolObject converterTool) {
		this.converterTool = converterTool;
	}

	public LegacyToolObject getCommonTool() {
		return commonTool;
	}

	public void setCommonTool(LegacyToolObject commonTool) {
		this.commonTool = commonTool;
	}

	public LegacyToolObject getDspTool() {
		return dspTool;
	}

	public void setDspTool(LegacyToolObject dspTool) {
		this.dspTool = dspTool;
	}


}
