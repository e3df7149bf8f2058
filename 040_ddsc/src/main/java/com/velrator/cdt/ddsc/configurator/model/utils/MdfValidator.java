/*
 * Checks module description XML documents for references that nothing defines. A requires
 * element's interface must be provided by a board-support contribution, a software module factory,
 * or a provides element in one of the checked documents; a select's enum attribute must name an
 * enumeration the board-support configuration knows, or an enum element in one of the documents.
 * Providers are gathered once per run from the pack modules available for the device family
 * context and version, and each document is then checked against them and against the whole
 * document list, so documents can satisfy each other's references. To report a line, each document
 * is serialised, re-parsed by SAX into a copy whose elements carry line numbers, and each finding
 * is matched back to that copy by attribute value.
 */
package com.velrator.cdt.ddsc.configurator.model.utils;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.configurator.model.Messages;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MdfValidator {
	/**
	 * Reported in place of a line number when no matching element is found in the line-numbered
	 * copy.
	 */
	private static final String LINE_NUMBER_NOT_FOUND = Messages.LineNumberNotFound;
	private static final String MODULE_ELEMENT_NAME = "module";
	private static final String PROVIDES_ELEMENT_NAME = "provides";
	private static final String PROPERTY_ELEMENT_NAME = "property";
	private static final String REQUIRES_ELEMENT_NAME = "requires";
	private static final String SELECT_ELEMENT_NAME = "select";
	private static final String ENUM_ELEMENT_NAME = "enum";
	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String INTERFACE_ATTRIBUTE_NAME = "interface";
	private static final String ERROR = "ERROR";
	/**
	 * User-data key: createDocWithLineNumber stores each element's line under it, and the
	 * validation code reads it back.
	 */
	private static final String LINE_NUMBER = "lineNumber";

	/**
	 * One finding. The node belongs to the original document, not the line-numbered copy;
	 * invalidRef holds the unresolved interface or enum value; lineNumber is either a number as
	 * text or the not-found message.
	 */
	public class InvalidModuleElement {
		private Node node;
		private String invalidRef;
		private String severity;
		private String lineNumber;
		private String errorMessage;

		public InvalidModuleElement(Node node, String invalidIdRef, String severity, String lineNumber,
				String errorMessage) {
			super();
			this.node = node;
			this.invalidRef = invalidIdRef;
			this.severity = severity;
			this.lineNumber = lineNumber;
			this.errorMessage = errorMessage;
		}

		public Node getNode() {
			return node;
		}

		/**
		 * Declared as Object although it returns the String field.
		 */
		public Object getInvalidIdRef() {
			return invalidRef;
		}

		public String getSeverity() {
			return severity;
		}

		public String getLineNumber() {
			return lineNumber;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}

	/**
	 * A file that fails to parse is logged and dropped, so it is not checked and cannot provide
	 * interfaces or enums for the other files.
	 */
	public Map<Document, Map<Node, List<InvalidModuleElement>>> validateModuleDescriptionFiles(
			IDeviceFamilyContext context, List<IPath> fileList, String fspVersion, IProgressMonitor monitor) {
		List<Document> docList = new ArrayList<>();

		for (IPath file : fileList) {
			File mdfFileToParse = new File(file.toOSString());
			try {
				docList.add(ModuleUtils.parseModuleDescription(mdfFileToParse));
			} catch (CoreException e) {
				Activator.logException(e);
			}
		}

		return validateModuleDescriptionDocs(context, docList, fspVersion, monitor);
	}

	public Map<Document, Map<Node, List<InvalidModuleElement>>> validateModuleDescriptionDocs(
			IDeviceFamilyContext context, List<Document> docList, String fspVersion, IProgressMonitor monitor) {
		// Both configurations are built fresh on every call and are reached only through the
		// provider map and bspConfig below.
		BspConfiguration bspConfig = new BspConfiguration("bsp");
		SwpConfiguration swpConfig = new SwpConfiguration("swp", context, false, false, null);
		Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap = new HashMap<>();

		// Order matters: the available components must exist before either configuration can be
		// initialised from them.
		List<AvailableDDSCComponent> availableDDSCComponents = initialiseAvailableDDSCComponents(context, fspVersion);
		initialiseInterfaceProviderMap(availableDDSCComponents, interfaceProviderMap, bspConfig, swpConfig);

		Map<Document, Map<Node, List<InvalidModuleElement>>> invalidModuleDocMap = new HashMap<>();
		int docListSize = docList.size();
		// One unit of work per document; split also checks for cancellation and throws
		// OperationCanceledException if the monitor was cancelled.
		SubMonitor subMonitor = SubMonitor.convert(monitor, docListSize);
		int docIndex = 1;
		for (Document doc : docList) {
			// The index is post-incremented, so with three documents the task names read 1 of 3, 2
			// of 3, 3 of 3.
			subMonitor.setTaskName(String.format(Messages.ValidateMdfFile, docIndex++, docListSize));
			subMonitor.split(1);
			// The whole list is passed, so a reference counts as resolved if any document,
			// including this one, defines it.
			Map<Node, List<InvalidModuleElement>> invalidModuleMap = validateModuleElements(docList, bspConfig,
					interfaceProviderMap, doc);
			// Documents with no findings get no entry, so an empty result means every document
			// passed or could not be checked.
			if (!invalidModuleMap.isEmpty()) {
				invalidModuleDocMap.put(doc, invalidModuleMap);
			}
		}

		return invalidModuleDocMap;
	}

	/**
	 * Loads the pack components for the context into a modules model, then keeps those that
	 * ModuleUtils reports as available for the given version. The list is stored under a key in a
	 * fresh settings object and read back before copying; the unchecked cast relies on the value
	 * stored just before.
	 */
	private List<AvailableDDSCComponent> initialiseAvailableDDSCComponents(IDeviceFamilyContext context,
			String fspVersion) {
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(context);
		ModulesModel modulesModel = new ModulesModel(context);
		List<ModuleDetails> packComponents = packManager.getPackComponentsList();
		modulesModel.addPackModules(packComponents);
		ConfigurationSettings configSettings = new ConfigurationSettings();
		List<AvailableDDSCComponent> availableComponents = ModuleUtils.getModulesListForAvailableModulesEvent(
				modulesModel.getAllModules(), fspVersion, null, context, new NullProgressMonitor());
		configSettings.setPropertyValue("#AvailableDDSCComponents#", availableComponents);

		return new ArrayList<>(
				(List<AvailableDDSCComponent>) configSettings.getPropertyValue("#AvailableDDSCComponents#"));
	}

	/**
	 * The board-support configuration is initialised first, because the software configuration
	 * receives it before postLoadInitialization runs. Both contributions and module factories
	 * become keys, and only their interface sets are read later, so the map's keys just tell
	 * providers apart; a provider added twice keeps its later set.
	 */
	private void initialiseInterfaceProviderMap(List<AvailableDDSCComponent> availableDDSCComponents,
			Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap, BspConfiguration bspConfig,
			SwpConfiguration swpConfig) {
		bspConfig.init(availableDDSCComponents);
		List<BspContribution> bspContributions = bspConfig.getBspContributions();
		for (BspContribution bspContribution : bspContributions) {
			interfaceProviderMap.put(bspContribution, bspContribution.getProvidedInterfaces());
		}

		swpConfig.init(availableDDSCComponents);
		swpConfig.setBspConfiguration(bspConfig);
		swpConfig.postLoadInitialization();
		for (SwpModuleFactory moduleFactory : swpConfig.getModuleFactories()) {
			interfaceProviderMap.put(moduleFactory, moduleFactory.getProvidedInterfaces());
		}
	}

	/**
	 * Serialises the DOM to text with the default identity transform. On failure it logs and
	 * returns null, and the caller then reports nothing for that document.
	 */
	private String readXmlDoc(Document xmlDocument) {
		TransformerFactory tf = TransformerFactory.newInstance();
		tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		try {
			Transformer transformer = tf.newTransformer();
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(xmlDocument), new StreamResult(writer));
			return writer.getBuffer().toString();
		} catch (TransformerException e) {
			Activator.logException(e);
		}
		return null;
	}

	/**
	 * Re-parses the XML with SAX and builds a DOM whose elements carry their source line number as user data.
	 */
	private Document createDocWithLineNumber(InputStream is) throws IOException, SAXException {
		SAXParser parser;
		Document doc;

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Any DOCTYPE makes the parse fail with SAXException, which the caller logs, leaving
			// that document without findings.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			parser = factory.newSAXParser();

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
		} catch (ParserConfigurationException e) {
			// Wrapped as unchecked, so it escapes the caller's IOException and SAXException
			// handler.
			throw new RuntimeException("Can't create SAX parser / DOM builder.", e);
		}

		// Holds the open elements. Each element joins its parent only at its end tag, so siblings
		// are appended in the order they close, which is document order; the root is attached when
		// the stack empties.
		final Deque<Element> elementStack = new ArrayDeque<>();
		// Characters can come in several callbacks; they are gathered here and flushed as one text
		// node at the next start or end tag.
		final StringBuilder textBuffer = new StringBuilder();

		DefaultHandler handler = new DefaultHandler() {

			private Locator locator;
			private int lineNumber;

			@Override
			public void declaration(String version, String encoding, String standalone) throws SAXException {
				++lineNumber;
			}

			@Override
			public void setDocumentLocator(Locator locator) {
				this.locator = locator;
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				addTextIfNeeded();

				// Elements and attributes are rebuilt by qualified name only; no namespace is set
				// on the copy.
				Element el = doc.createElement(qName);
				for (int i = 0; i < attributes.getLength(); i++) {
					el.setAttribute(attributes.getQName(i), attributes.getValue(i));
				}
				// The locator gives the line on which the start tag ends. Lines are counted in the
				// serialised text, not read from the source file.
				el.setUserData(LINE_NUMBER, String.valueOf(lineNumber + locator.getLineNumber()), null);
				elementStack.push(el);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				addTextIfNeeded();
				Element closedEl = elementStack.pop();
				if (elementStack.isEmpty()) {
					doc.appendChild(closedEl);
				} else {
					Element parentEl = elementStack.peek();
					parentEl.appendChild(closedEl);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) throws SAXException {
				textBuffer.append(ch, start, length);
			}

			private void addTextIfNeeded() {
				if (textBuffer.length() > 0) {
					Element el = elementStack.peek();
					Node textNode = doc.createTextNode(textBuffer.toString());
					el.appendChild(textNode);
					textBuffer.delete(0, textBuffer.length());
				}
			}
		};
		parser.parse(is, handler);
		return doc;
	}

	/**
	 * Only direct children of the root named module are checked. A failure while serialising or
	 * re-parsing yields an empty map, so that document shows no findings.
	 */
	private Map<Node, List<InvalidModuleElement>> validateModuleElements(List<Document> mdfDocList,
			BspConfiguration bspConfig, Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap,
			Document doc) {
		Map<Node, List<InvalidModuleElement>> invalidModuleMap = new HashMap<>();
		String xmlString = readXmlDoc(doc);

		if (xmlString != null) {
			InputStream is = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8));
			try {
				Document docWithLineNumber = createDocWithLineNumber(is);
				// The stream is already fully parsed here and is not read again.
				is.close();
				for (Node moduleNode : DocumentUtils.iterableChildNodes(doc.getDocumentElement())) {
					if (MODULE_ELEMENT_NAME.equals(moduleNode.getNodeName())) {
						Node moduleNodeWithLineNumber = getModuleNodeWithLineNumber(docWithLineNumber, moduleNode);
						List<InvalidModuleElement> invalidModuleElements = validateModuleElements(mdfDocList,
								bspConfig, interfaceProviderMap, moduleNode, moduleNodeWithLineNumber);
						if (!invalidModuleElements.isEmpty()) {
							invalidModuleMap.put(moduleNode, invalidModuleElements);
						}
					}
				}
				return invalidModuleMap;

			} catch (IOException | SAXException e) {
				Activator.logException(e);
			}
		}
		return invalidModuleMap;
	}

	/**
	 * Pairs an original module with its line-numbered copy by id attribute; the first copy whose
	 * id matches wins, and null is returned if none does.
	 */
	private Node getModuleNodeWithLineNumber(Document docWithLineNumber, Node node) {
		for (Node moduleNodeWithLineNumber : DocumentUtils
				.iterableChildNodes(docWithLineNumber.getDocumentElement())) {
			if (MODULE_ELEMENT_NAME.equals(moduleNodeWithLineNumber.getNodeName())) {
				if (node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue()
						.equals(moduleNodeWithLineNumber.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME)
								.getNodeValue())) {
					return moduleNodeWithLineNumber;
				}
			}
		}
		return null;
	}

	/**
	 * A requires element is an error only if neither the provider map nor any document provides
	 * its interface. For a property, only its first select child is looked at, and only when that
	 * select has an enum attribute; it is an error only if neither the board-support configuration
	 * nor any document's enum elements know the value.
	 */
	private List<InvalidModuleElement> validateModuleElements(List<Document> mdfDocList, BspConfiguration bspConfig,
			Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap, Node moduleNode,
			Node moduleWithLineNumber) {
		List<InvalidModuleElement> invalidModuleElements = new ArrayList<>();

		for (Node moduleChildNode : DocumentUtils.iterableChildNodes(moduleNode)) {
			if (REQUIRES_ELEMENT_NAME.equals(moduleChildNode.getNodeName())) {
				if (!validateRequiresElement(moduleChildNode, interfaceProviderMap)
						&& !validateRequiresElement(mdfDocList, moduleChildNode)) {
					Node nodeWithLineNumber = getRequiresNodeWithLineNumber(moduleWithLineNumber, moduleChildNode);
					String invalidInterfaceValue = moduleChildNode.getAttributes()
							.getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue();
					invalidModuleElements.add(new InvalidModuleElement(moduleChildNode, invalidInterfaceValue, ERROR,
							nodeWithLineNumber != null ? nodeWithLineNumber.getUserData(LINE_NUMBER).toString()
									: LINE_NUMBER_NOT_FOUND,
							String.format(Messages.ElementNotFound, PROVIDES_ELEMENT_NAME, INTERFACE_ATTRIBUTE_NAME,
									invalidInterfaceValue)));
				}
			} else if (PROPERTY_ELEMENT_NAME.equals(moduleChildNode.getNodeName())) {
				Node selectNode = getSelectNode(moduleChildNode);
				if (selectNode != null) {
					Node enumAttributeNode = selectNode.getAttributes().getNamedItem(ENUM_ELEMENT_NAME);
					if (enumAttributeNode != null && !validateEnumAttribute(bspConfig, enumAttributeNode)) {
						if (!validateEnumAttribute(mdfDocList, enumAttributeNode)) {
							Node nodeWithLineNumber = getSelectNodeWithLineNumber(moduleWithLineNumber, selectNode);
							invalidModuleElements.add(new InvalidModuleElement(selectNode, enumAttributeNode.getNodeValue(),
									ERROR,
									nodeWithLineNumber != null ? nodeWithLineNumber.getUserData(LINE_NUMBER).toString()
											: LINE_NUMBER_NOT_FOUND,
									String.format(Messages.ElementNotFound, ENUM_ELEMENT_NAME,
											enumAttributeNode.getNodeName(), enumAttributeNode.getNodeValue())));
						}
					}
				}
			}
		}
		return invalidModuleElements;
	}

	/**
	 * Returns the first child of the copy whose interface attribute equals the one sought,
	 * whatever the element's name.
	 */
	private Node getRequiresNodeWithLineNumber(Node moduleWithLineNumber, Node childNode) {
		for (Node childNodeWithLineNumber : DocumentUtils.iterableChildNodes(moduleWithLineNumber)) {
			// Text and comment children have no attribute map, so they are skipped here.
			if (childNodeWithLineNumber.getAttributes() != null) {
				Node interfaceAttrWithLineNumber = childNodeWithLineNumber.getAttributes()
						.getNamedItem(INTERFACE_ATTRIBUTE_NAME);
				if (interfaceAttrWithLineNumber != null && interfaceAttrWithLineNumber.getNodeValue()
						.equals(childNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue())) {
					return childNodeWithLineNumber;
				}
			}
		}
		return null;
	}

	private Node getSelectNodeWithLineNumber(Node moduleWithLineNumber, Node selectNode) {
		for (Node childNodeWithLineNumber : DocumentUtils.iterableChildNodes(moduleWithLineNumber)) {
			// Only property children are searched, and within each only the first select, as
			// getSelectNode returns.
			if (PROPERTY_ELEMENT_NAME.equals(childNodeWithLineNumber.getNodeName())) {
				Node selectNodeWithLineNumber = getSelectNode(childNodeWithLineNumber);
				// Matching uses the enum value only; a select without an enum attribute in the
				// copy is skipped.
				if (selectNodeWithLineNumber != null
						&& selectNodeWithLineNumber.getAttributes().getNamedItem(ENUM_ELEMENT_NAME) != null
						&& selectNodeWithLineNumber.getAttributes().getNamedItem(ENUM_ELEMENT_NAME).getNodeValue()
								.equals(selectNode.getAttributes().getNamedItem(ENUM_ELEMENT_NAME).getNodeValue())) {
					return selectNodeWithLineNumber;
				}
			}
		}
		return null;
	}

	/**
	 * Despite its name, the map holds both board-support contributions and software module
	 * factories. Returns true at the first provider whose set contains the exact interface string.
	 */
	private boolean validateRequiresElement(Node requiresNode,
			Map<AbstractSwpInterfaceProvider, Set<String>> bspContributionMap) {
		for (Map.Entry<AbstractSwpInterfaceProvider, Set<String>> entry : bspContributionMap.entrySet()) {
			Set<String> providedInterfaces = entry.getValue();
			for (String providedInterface : providedInterfaces) {
				if (requiresNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue()
						.equals(providedInterface)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Scans the provides children of every top-level element in every document, not only module
	 * elements, for an exact interface match.
	 */
	private boolean validateRequiresElement(List<Document> mdfDocList, Node requiresNode) {
		for (Document mdfDoc : mdfDocList) {
			for (Node mdfModuleNode : DocumentUtils.iterableChildNodes(mdfDoc.getDocumentElement())) {
				for (Node moduleChildNode : DocumentUtils.iterableChildNodes(mdfModuleNode)) {
					if (PROVIDES_ELEMENT_NAME.equals(moduleChildNode.getNodeName())) {
						if (requiresNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue()
								.equals(moduleChildNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME)
										.getNodeValue())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first child named select, or null when the property has none.
	 */
	private Node getSelectNode(Node propertyNode) {
		NodeList propertyChildNodeList = propertyNode.getChildNodes();
		for (int propNodeIndex = 0; propNodeIndex < propertyChildNodeList.getLength(); propNodeIndex++) {
			Node propChildNode = propertyChildNodeList.item(propNodeIndex);
			if (propChildNode.getNodeName().equals(SELECT_ELEMENT_NAME)) {
				return propChildNode;
			}
		}
		return null;
	}

	/**
	 * Passes when the board-support configuration finds an enumeration by this exact name.
	 */
	private boolean validateEnumAttribute(BspConfiguration bspConfig, Node enumAttributeNode) {
		if (bspConfig.findEnumeration(enumAttributeNode.getNodeValue()) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Passes when any enum element directly under a top-level element of any document has an id
	 * equal to the attribute's value.
	 */
	private boolean validateEnumAttribute(List<Document> mdfDocList, Node enumAttributeNode) {
		for (Document mdfDoc : mdfDocList) {
			for (Node mdfModuleNode : DocumentUtils.iterableChildNodes(mdfDoc.getDocumentElement())) {
				for (Node moduleChildNode : DocumentUtils.iterableChildNodes(mdfModuleNode)) {
					if (ENUM_ELEMENT_NAME.equals(moduleChildNode.getNodeName())) {
						if (enumAttributeNode.getNodeValue()
								.equals(moduleChildNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
