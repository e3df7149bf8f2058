/*
 * Keeps a per-session list of recent search keywords, with the newest first, and stores it as an
 * XML file whose path is taken from the session. The put method updates the list in memory and
 * fires HISTORY_CHANGED. saveHistoryList writes a Configs root holding a History element with one
 * Keyword per entry. loadHistoryList reads that layout back only when the path differs from the
 * one last loaded, and replaces the list through setHistory, which fires HISTORY_LOADED. Failures
 * are logged, never thrown.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.ioview.dsf.Activator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FindHistoryModel extends ObservableModel {

	/**
	 * Index 0 is the most recent keyword. The put method keeps this list at no more than MAX_SIZE
	 * entries.
	 */
	private List<String> history = new ArrayList<String>();

	private static final int MAX_SIZE = 10;

	public static final String HISTORY_CHANGED = "HISTORY_CHANGED";

	public static final String HISTORY_LOADED = "HISTORY_LOADED";

	/**
	 * The file path of the last successful load. It is an empty string when nothing is loaded or
	 * the last load failed, so the next load tries again.
	 */
	private String projectPath = "";

	private static final String TAG_CONFIGS = "Configs";

	private static final String TAG_KEYWORD = "Keyword";

	private static final String TAG_HISTORY = "History";

	/**
	 * Blank keys are ignored. A new key goes to the front; with 10 entries already present the
	 * list grows to 11, and the entry at index 10, the oldest, is removed. A key already present
	 * moves to the front, so the size stays the same. Listeners get a null old value and the live
	 * list.
	 */
	public void put(String key) {
		if (key.isBlank()) {
			return;
		}
		if (!history.contains(key)) {
			history.add(0, key);
			if (history.size() > MAX_SIZE) {
				history.remove(MAX_SIZE);
			}
		} else {
			history.remove(key);
			history.add(0, key);
		}
		this.firePropertyChange(HISTORY_CHANGED, null, this.history);
	}

	public List<String> getHistory() {
		return new ArrayList<>(history);
	}

	/**
	 * Returns a snapshot array, so changes made to it do not touch the list.
	 */
	public String[] getHistoryArray() {
		return history.toArray(new String[history.size()]);
	}

	/**
	 * With no path, nothing is written. Any parser, transformer or I/O failure is only logged.
	 */
	public void saveHistoryList(DsfSession dsfSession) {
		String historyFilePath = IoRegisterTargetManager.getSaveSessionModelPath(dsfSession);
		if (historyFilePath == null || historyFilePath.isEmpty()) {
			return;
		}
		try {
			// ignore External DTD
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// An empty value allows no protocols, so external DTDs and schemas are never fetched.
			documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

			// init DocumentBuilder
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			// init document
			Document document = documentBuilder.newDocument();

			// create root element
			Element configNode = document.createElement(TAG_CONFIGS);
			document.appendChild(configNode);

			// create History element
			Element historyNode = document.createElement(TAG_HISTORY);
			configNode.appendChild(historyNode);

			// add keyword elements
			for (String str : this.history) {
				Element keyword = document.createElement(TAG_KEYWORD);
				keyword.setTextContent(str);
				historyNode.appendChild(keyword);
			}

			// ignore External DTD
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// The same empty-protocol restriction applies to output, which covers external DTDs
			// and stylesheets.
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

			// init Transformer
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			// init StreamResult and DOM source
			StreamResult streamResult = new StreamResult(new File(historyFilePath));
			DOMSource domSource = new DOMSource(document);

			// transform
			transformer.transform(domSource, streamResult);

		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}

	}

	public void loadHistoryList(DsfSession dsfSession) {

		// get save path, load when save path is changed
		String historyFilePath = IoRegisterTargetManager.getSaveSessionModelPath(dsfSession);
		// An empty path that matches the initial empty projectPath returns here without clearing
		// the list. A null path falls through to the reset below.
		if (projectPath.equals(historyFilePath)) {
			return;
		}
		if (historyFilePath == null || historyFilePath.isEmpty()) {
			setHistory(new ArrayList<>());
			projectPath = "";
			return;
		}

		File file = new File(historyFilePath);
		if (!file.exists()) {
			setHistory(new ArrayList<>());
			projectPath = "";
			return;
		}
		try {
			// ignore External DTD
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

			// init DocumentBuilder and parse file to document
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(file);
			document.getDocumentElement().normalize();

			// get History element
			NodeList historyNodeList = document.getElementsByTagName(TAG_HISTORY);
			// If the file has no History element, item(0) is null. The exception that follows is
			// caught below, which clears the history.
			Node historyNode = historyNodeList.item(0);
			getCoreConfig(historyNode);
			projectPath = historyFilePath;

		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
			setHistory(new ArrayList<>());
			projectPath = "";
			return;
		}

	}

	/**
	 * Non-element nodes are ignored. Keyword descendants are read in document order, so the saved
	 * newest-first order is restored, and they replace the whole history.
	 */
	public void getCoreConfig(Node historyNode) {
		if (historyNode.getNodeType() == Node.ELEMENT_NODE) {
			// cast Element
			Element eElement = (Element) historyNode;

			// get keywords in element
			NodeList keywordList = eElement.getElementsByTagName(TAG_KEYWORD);
			List<String> loadedHistories = new ArrayList<>();
			for (int i = 0; i < keywordList.getLength(); i++) {
				loadedHistories.add(keywordList.item(i).getTextContent());
			}
			setHistory(loadedHistories);
		}

	}

	/**
	 * The input list is copied, so the model never shares the caller's list. Listeners get both
	 * the old list and the new one.
	 */
	private void setHistory(List<String> in) {
		List<String> oldHistory = history;
		history = new ArrayList<>(in);
		this.firePropertyChange(HISTORY_LOADED, oldHistory, this.history);
	}

}
