/*
 * Loads and saves per-core debug console settings in an XML file located through the session's DSF
 * service manager. The file has a DebugVirtualConsoleSetting root holding Config elements, each
 * keyed by a "core" attribute. Loading copies one core's values into the session model. When the
 * file is absent or cannot be parsed, the values come from instance preferences, and those
 * preferences are cleared after reading. Saving rewrites only the current core's Config element.
 * Any other cores' entries in a readable file are kept as they were.
 */
package com.velrator.cdt.debug.debugconsole.ui.utils;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Only static helpers are provided; the private constructor prevents instances.
 */
public class DebugVirtualConsoleSettingUtils {
	
	/**
	 * Instance-preference node used when no readable project settings file exists.
	 */
	private static final String DEBUG_CONSOLE_PREFS_NODE = "com.velrator.cdt.debug.debugconsole.ui";
	private static final String DEBUG_CONSOLE_SETTINGS_DOCUMENT_NAME = "DebugVirtualConsoleSetting";
	private static final String DEBUG_CONSOLE_SETTINGS_VERSION_ATTRIBUTE = "version";
	private static final String DEBUG_CONSOLE_SETTINGS_VERSION_NUMBER_1_0 = "1.0";
	/**
	 * Child element names of a Config element. The same names serve as keys in the preference
	 * node.
	 */
	private static final String DEBUG_CONSOLE_ENABLE_SETTING = "DebugConsole-Enable";
	private static final String DEBUG_CONSOLE_LOG_FILE_SETTING = "DebugConsole-LogFile";
	private static final String DEBUG_CONSOLE_IS_LOGGING_SETTING = "DebugConsole-IsLogging";
	private static final String DEBUG_CONSOLE_COM_PORT_SETTING = "DebugConsole-COMport";
	private static final String DEBUG_CONSOLE_BAUDRATE_SETTING = "DebugConsole-Baudrate";
	private static final String DEBUG_CONSOLE_ECHO_BACK_SETTING = "DebugConsole-EchoBack";
	private static final String DEBUG_CONSOLE_CLEAR_BUFFER_SETTING = "DebugConsole-ClearBuffer";
	
	private DebugVirtualConsoleSettingUtils() {
		
	}

	//------------------------------------------
	// Get corresponding Core XML node
	//------------------------------------------
	public static Node getCoreConfig(NodeList nodeList, String coreName) {
		// Returns the first element whose "core" attribute equals coreName, or null if none
		// matches. Non-element nodes such as whitespace text are skipped.
		Node coreConfig = null;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element config = (Element) n;

				if(config.getAttribute("core") != null && config.getAttribute("core").equals(coreName)) {
					coreConfig = n;
					break;
				}
			}
		}
		return coreConfig;
	}

	// Keeps the settings parser from resolving external entities and DTDs
	private static void disableExternalEntities(DocumentBuilderFactory dbFactory) throws ParserConfigurationException {
		// Must be applied before newDocumentBuilder, because factory features only affect builders
		// created afterwards.
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
	}

	//------------------------------------------
	// Load Debug Console setting from the project settings file
	//------------------------------------------
	public static void loadDebugConsoleSetting(DebugConsoleSessionModel sessionModel) {
		DsfSession session = DsfSession.getSession(sessionModel.getSessionID());
		String debugVirtualSettingsFilePath = sessionModel.getDSFDebugConsoleServicesManager().getSaveSessionModelPath(session);
		boolean isLoadFromPluginPref = true;

		// A null or empty path means no project could be resolved, so preferences are used
		// instead.
		if (debugVirtualSettingsFilePath != null && !debugVirtualSettingsFilePath.isEmpty()) {
			File xmlFile = new File(debugVirtualSettingsFilePath);

			if (xmlFile.exists()) {
				try {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					disableExternalEntities(dbFactory);
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

					Document doc = dBuilder.parse(xmlFile);

					NodeList nodeList = doc.getElementsByTagName("Config");
					Node coreConfig = getCoreConfig(nodeList, sessionModel.getCoreName());

					// This is reached even when no Config matches the core. In that case
					// loadXMLDocument applies its defaults, and preferences are not consulted.
					loadXMLDocument(coreConfig, sessionModel);
					// Cleared only after a successful parse. Any parser or I/O failure above
					// leaves it true, so the code falls back to preferences.
					isLoadFromPluginPref = false;
				} catch (ParserConfigurationException | SAXException | IOException e) {
					//Cannot use xml setting file
					DebugConsolePlugin.logError(e.getMessage(), e);
				}
			}
		} 

		if (isLoadFromPluginPref) {
			//Load latest config in plugin setting
			loadPluginSettings(sessionModel);
		}
	}

	private static void loadPluginSettings(DebugConsoleSessionModel sessionModel) {
		// Defaults apply when a key is missing: enabled is true, the names are null and the baud
		// rate is 0. Echo back and clear buffer are not touched on this path.
		boolean stateOfEnableButton = true;
		String logFileName = null;
		String portName = null;
		int baudRate = 0;

		try {
			Preferences prefs = InstanceScope.INSTANCE.getNode(DEBUG_CONSOLE_PREFS_NODE);
			if (prefs != null) {
				// Syncs first so that values written elsewhere to the backing store are seen
				// before reading.
				prefs.sync();

				stateOfEnableButton = prefs.getBoolean(DEBUG_CONSOLE_ENABLE_SETTING, stateOfEnableButton);
				logFileName = prefs.get(DEBUG_CONSOLE_LOG_FILE_SETTING, logFileName);
				portName = prefs.get(DEBUG_CONSOLE_COM_PORT_SETTING, portName);
				baudRate = prefs.getInt(DEBUG_CONSOLE_BAUDRATE_SETTING, baudRate);

				// Clearing and flushing means the stored values are used once. A later load with
				// no settings file gets the defaults.
				prefs.clear();
				prefs.flush();
			}
		}

		catch (Exception e) {
			DebugConsolePlugin.logError(e.getMessage(), e);
		}

		sessionModel.setLogFileName(logFileName);
		sessionModel.setLogging(false); // Plugin always starts without logging
		sessionModel.setCOMPortName(portName);
		sessionModel.setBaudRate(baudRate);
		sessionModel.setEnabled(stateOfEnableButton);
	}

	private static void loadXMLDocument(Node coreConfig, DebugConsoleSessionModel sessionModel) {


		boolean stateOfEnableButton = true;
		String logFileName = null;
		boolean logging = false;
		String portName = null;
		int baudRate = 0;
		boolean echoBack = false;
		boolean clearBuffer = false;

		if (coreConfig != null) {

			NodeList childNodes = coreConfig.getChildNodes();
			// Child nodes include whitespace text nodes between elements. Their names match no
			// case, so they fall to the default branch.
			for (int settingCount = 0; settingCount < childNodes.getLength(); settingCount++) {

				Node settingNode = childNodes.item(settingCount);

				switch (settingNode.getNodeName()) {
				case DEBUG_CONSOLE_ENABLE_SETTING:
					// Boolean.valueOf yields true only for "true", ignoring case. Any other text,
					// including an empty element, yields false.
					stateOfEnableButton = Boolean.valueOf(settingNode.getTextContent());
					break;
				case DEBUG_CONSOLE_LOG_FILE_SETTING:
					logFileName = settingNode.getTextContent();
					break;
				case DEBUG_CONSOLE_IS_LOGGING_SETTING:
					logging = Boolean.valueOf(settingNode.getTextContent());
					break;
				case DEBUG_CONSOLE_COM_PORT_SETTING:
					portName = settingNode.getTextContent();
					break;
				case DEBUG_CONSOLE_BAUDRATE_SETTING:
					baudRate = Integer.parseInt(settingNode.getTextContent());
					break;
				case DEBUG_CONSOLE_ECHO_BACK_SETTING:
					echoBack = Boolean.valueOf(settingNode.getTextContent());
					break;
				case DEBUG_CONSOLE_CLEAR_BUFFER_SETTING:
					clearBuffer = Boolean.valueOf(settingNode.getTextContent());
					break;
				default:
					break;
				}
			}
		}

		sessionModel.setLogging(logging);
		// When logging was on, the file is selected through the model's log-file routine rather
		// than just stored as a name.
		if (logging) {
			sessionModel.selectLogfile(logFileName);
		} else {
			sessionModel.setLogFileName(logFileName);
		}
		sessionModel.setCOMPortName(portName);
		sessionModel.setBaudRate(baudRate);
		sessionModel.setEnabled(stateOfEnableButton);
		sessionModel.setEchoBack(echoBack);
		sessionModel.setClearBuffer(clearBuffer);
	}

	
	public static void saveDebugConsoleSetting(DebugConsoleSessionModel sessionModel) throws ParserConfigurationException, TransformerException {
		// Fetch the session from session model to get the current configuration path
		DsfSession session = DsfSession.getSession(sessionModel.getSessionID());
		// The DSF manager returns null for this path when no project is found. The path is used
		// below to read and write the file.
		String debugVirtualSettingsFilePath = sessionModel.getDSFDebugConsoleServicesManager().getSaveSessionModelPath(session);

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbFactory);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// Secure processing restricts the transformer's access to external resources while
		// serialising.
		transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

		Transformer trans = transformerFactory.newTransformer();
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		// Xalan-specific output property that sets each indentation level to four spaces.
		trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

		Document doc = null;
		File xmlFile = new File(debugVirtualSettingsFilePath);

		if (xmlFile.exists()) { 
			try {
				doc = dBuilder.parse(xmlFile);

				NodeList nodeList = doc.getElementsByTagName("Config");
				Node coreConfig = getCoreConfig(nodeList, sessionModel.getCoreName());

				if (coreConfig != null) {
					// Removes the whitespace text left before the old element. Without this, each
					// save would add another blank indented line where the element was removed and
					// re-added.
					Node emptyText = coreConfig.getPreviousSibling();
					if (emptyText != null && emptyText.getNodeValue().trim().length() == 0) {
						doc.getFirstChild().removeChild(emptyText);
					}

					// Assumes the matched Config is a direct child of the document's first child,
					// the settings root.
					doc.getFirstChild().removeChild(coreConfig);
				}
			} catch (SAXException | IOException e) {
				DebugConsolePlugin.logError(e.getMessage(), e);
				// An unreadable existing file is replaced by a fresh document. Any other cores'
				// Config entries from that file are then lost when it is written.
				doc = createDebugVirtualConsoleSettingXMLFormat(dBuilder);
			}
		} else {
			doc = createDebugVirtualConsoleSettingXMLFormat(dBuilder);
		}

		//Create DOM based configuration for corresponding sessionModel
		Element newCoreConfig = doc.createElement("Config");
		newCoreConfig.setAttribute("core", sessionModel.getCoreName());
		newCoreConfig.appendChild(createNodeEnable(doc, sessionModel.isEnabled()));
		newCoreConfig.appendChild(createNodeLogFile(doc, sessionModel.getLogFileName()));
		newCoreConfig.appendChild(createNodeIsLogging(doc, sessionModel.isLogging()));
		newCoreConfig.appendChild(createNodeCOMPort(doc, sessionModel.getCOMPortName()));
		newCoreConfig.appendChild(createNodeBaudrate(doc, sessionModel.getBaudRate()));
		newCoreConfig.appendChild(createNodeEchoBack(doc, sessionModel.isEchoBack()));
		newCoreConfig.appendChild(createNodeClearBuffer(doc, sessionModel.isClearBuffer()));
		// The new Config is always appended as the root's last child, so the saved core moves to
		// the end of the file.
		doc.getFirstChild().appendChild(newCoreConfig);

		DOMSource source = new DOMSource(doc);

		StreamResult file = new StreamResult(new File(debugVirtualSettingsFilePath));

		// Finally, save the file
		trans.transform(source, file);
	}

	
	private static Document createDebugVirtualConsoleSettingXMLFormat(DocumentBuilder dBuilder) {
		Document doc = dBuilder.newDocument();
		Element rootConfig = doc.createElement(DEBUG_CONSOLE_SETTINGS_DOCUMENT_NAME);
		// Every newly created file is stamped with version "1.0" on its root element.
		rootConfig.setAttribute(DEBUG_CONSOLE_SETTINGS_VERSION_ATTRIBUTE, DEBUG_CONSOLE_SETTINGS_VERSION_NUMBER_1_0);
		doc.appendChild(rootConfig);

		return doc;
	}

	
	/**
	 * Each createNode helper builds one setting element whose text is the value's string form.
	 * Booleans are written as "true" or "false", which the loader reads back with Boolean.valueOf.
	 */
	private static Node createNodeEnable(Document doc, boolean enable) {
		Element enableNode = doc.createElement(DEBUG_CONSOLE_ENABLE_SETTING);
		enableNode.setTextContent(Boolean.toString(enable));
		return enableNode;
	}

	private static Node createNodeLogFile(Document doc, String fileName) {
		Element logFileNode = doc.createElement(DEBUG_CONSOLE_LOG_FILE_SETTING);
		logFileNode.setTextContent(fileName);
		return logFileNode;
	}

	private static Node createNodeIsLogging(Document doc, boolean isLogging) {
		Element isLoggingNode = doc.createElement(DEBUG_CONSOLE_IS_LOGGING_SETTING);
		isLoggingNode.setTextContent(Boolean.toString(isLogging));
		return isLoggingNode;
	}

	private static Node createNodeCOMPort(Document doc, String portName) {
		Element portNameNode = doc.createElement(DEBUG_CONSOLE_COM_PORT_SETTING);
		portNameNode.setTextContent(portName);
		return portNameNode;
	}

	private static Node createNodeBaudrate(Document doc, int baudrate) {
		Element baudrateNode = doc.createElement(DEBUG_CONSOLE_BAUDRATE_SETTING);
		// Written as a decimal string, because the loader parses it back with Integer.parseInt.
		baudrateNode.setTextContent(Integer.toString(baudrate));
		return baudrateNode;
	}

	private static Node createNodeEchoBack(Document doc, boolean echoBack) {
		Element echoBackNode = doc.createElement(DEBUG_CONSOLE_ECHO_BACK_SETTING);
		echoBackNode.setTextContent(Boolean.toString(echoBack));
		return echoBackNode;
	}

	private static Node createNodeClearBuffer(Document doc, boolean clearBuffer) {
		Element clearBufferNode = doc.createElement(DEBUG_CONSOLE_CLEAR_BUFFER_SETTING);
		clearBufferNode.setTextContent(Boolean.toString(clearBuffer));
		return clearBufferNode;
	}
}
