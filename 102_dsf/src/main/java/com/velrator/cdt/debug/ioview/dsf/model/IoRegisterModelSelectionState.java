/*
 * Holds a configuration name, an IO file path and a list of selected register paths, and converts
 * them to and from an XML memento with the Eclipse debug plug-in's document helpers. The memento
 * has a selectedRegisterList root element carrying the ioFilePath attribute, with one
 * selectedRegister child per selection holding its path attribute.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IoRegisterModelSelectionState {
	private static final String ATTR_IO_FILE_PATH = "ioFilePath";
	private static final String ELEMENT_SELECTED_REGISTER_LIST = "selectedRegisterList";
	private static final String ELEMENT_SELECTED_REGISTER = "selectedRegister";
	private static final String ATTR_SELECTED_REGISTER_PATH = "path";

	private String configName;
	private String ioFilePath;
	private String[] selections;

	public IoRegisterModelSelectionState(String configName, String ioFilePath, String[] selections) {
		this.configName = configName;
		this.ioFilePath = ioFilePath;
		this.selections = selections;
	}

	/**
	 * Starts from an empty path and no selections, then overwrites both from the parsed memento; a
	 * memento that cannot be parsed makes this constructor throw CoreException.
	 */
	public IoRegisterModelSelectionState(String configName, String memento) throws CoreException {
		this.configName = configName;
		this.ioFilePath = new String();
		this.selections = new String[0];
		this.setMemento(memento);
	}

	public String getConfigName() {
		return this.configName;
	}

	public String getIoFilePath() {
		return this.ioFilePath;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to it show up in a
	 * later getMemento.
	 */
	public String[] getSelections() {
		return this.selections;
	}

	public String getMemento() throws CoreException {
		Document document = DebugPlugin.newDocument();
		Element registerList = document.createElement(ELEMENT_SELECTED_REGISTER_LIST);
		registerList.setAttribute(ATTR_IO_FILE_PATH, this.ioFilePath);
		for (String path : this.getSelections()) {
			Element register = document.createElement(ELEMENT_SELECTED_REGISTER);
			register.setAttribute(ATTR_SELECTED_REGISTER_PATH, path);
			registerList.appendChild(register);
		}
		document.appendChild(registerList);
		return DebugPlugin.serializeDocument(document);
	}

	/**
	 * Reads only the root's direct children, and element names match ignoring case. Per DOM
	 * getAttribute, a missing path or ioFilePath attribute gives an empty string rather than null.
	 */
	private void setMemento(String memento) throws CoreException {
		Element root = DebugPlugin.parseDocument(memento);
		NodeList registerList = root.getChildNodes();
		int length = registerList.getLength();
		List<String> registers = new ArrayList<String>();
		for (int n = 0; n < length; n++) {
			Node node = registerList.item(n);
			// Ignore text nodes (we just want the elements);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element entry = (Element) node;
				if (entry.getNodeName().equalsIgnoreCase(ELEMENT_SELECTED_REGISTER)) {
					registers.add(entry.getAttribute(ATTR_SELECTED_REGISTER_PATH));
				}
			}
		}
		this.ioFilePath = root.getAttribute(ATTR_IO_FILE_PATH);
		this.selections = registers.toArray(new String[registers.size()]);
	}
}
