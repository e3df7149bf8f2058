/*
 * Checks module description XML documents for references that nothing resolves: each requires
 * element's interface and each enum attribute on a property's select element. Interfaces are
 * looked up first among those offered by BSP contributions and SWP module factories built from the
 * pack components available for the given context and version, then among provides elements of
 * every document in the same batch; enums are looked up in the BSP configuration, then among enum
 * elements of the batch. To report line numbers, each document is serialised to text and re-parsed
 * with SAX into a copy whose elements carry their line as user data, and unresolved nodes are
 * matched into that copy by module id and attribute value. Results are keyed by document, then by
 * module node, and documents or modules without errors are left out.
 */
package com.velrator.cdt.ddsc.internal.contentgen.utils;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;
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
import java.util.Collection;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("nls")
public class MdfValidator {

    private static final Logger logger = LoggerFactory.getLogger(MdfValidator.class);

    /**
     * Localized placeholder reported instead of a line number when an unresolved node has no match
     * in the line-numbered copy.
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
     * User-data key under which createDocWithLineNumber stores each element's line as a String.
     */
    private static final String LINE_NUMBER = "lineNumber";

    /**
     * One unresolved reference: the offending node in the original document, the unresolved value,
     * severity, line text and a formatted message. As a non-static inner class, each instance is
     * tied to an MdfValidator instance.
     */
    public class InvalidModuleElement {

        private Node node;
        /**
         * The interface or enum value that could not be resolved.
         */
        private String invalidRef;
        private String severity;
        /**
         * Text holding either a line from the re-parsed serialised document or the
         * LineNumberNotFound message.
         */
        private String lineNumber;
        private String errorMessage;

        public InvalidModuleElement(Node node, String invalidIdRef, String severity, String lineNumber, String errorMessage) {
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
         * Declared to return Object although the stored value is the String passed to the
         * constructor.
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
     * Parses each path with ModuleUtils and validates the resulting documents as one batch. A file
     * that fails to parse is logged and dropped, so its provides and enum elements cannot resolve
     * references in the other files and it never appears as a key in the result.
     */
    public Map<Document, Map<Node, List<InvalidModuleElement>>> validateModuleDescriptionFiles(IDeviceFamilyContext context, List<IPath> fileList, String fspVersion,
            IProgressMonitor monitor) {
        List<Document> docList = new ArrayList<Document>();

        for (IPath file : fileList) {

            // The IPath is turned into a platform-specific path string so java.io.File can open
            // it.
            File mdfFileToParse = new File(file.toOSString());

            try {
                docList.add(ModuleUtils.parseModuleDescription(mdfFileToParse));
            } catch (CoreException e) {
                logger.error("Error validating module files", e);
            }

        }

        return validateModuleDescriptionDocs(context, docList, fspVersion, monitor);
    }

    /**
     * Builds the provider lookup once, then validates each document against it and against the
     * whole list. The monitor gets one work unit per document, and SubMonitor.split throws
     * OperationCanceledException if the monitor has been cancelled.
     */
    public Map<Document, Map<Node, List<InvalidModuleElement>>> validateModuleDescriptionDocs(IDeviceFamilyContext context, List<Document> docList, String fspVersion,
            IProgressMonitor monitor) {

        // Fresh configurations are built on every call, so each call rereads the available pack
        // components.
        BspConfiguration bspConfig = new BspConfiguration("bsp");
        SwpConfiguration swpConfig = new SwpConfiguration("swp", context, false, false, null);
        // Maps each BSP contribution and SWP module factory to the interface names it provides;
        // filled by initialiseInterfaceProviderMap.
        Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap = new HashMap<AbstractSwpInterfaceProvider, Set<String>>();

        List<AvailableDDSCComponent> availableDDSCComponents = initialiseAvailableDDSCComponents(context, fspVersion);
        // The component list must exist before the configurations are initialised from it.
        initialiseInterfaceProviderMap(availableDDSCComponents, interfaceProviderMap, bspConfig, swpConfig);

        Map<Document, Map<Node, List<InvalidModuleElement>>> invalidModuleDocMap = new HashMap<Document, Map<Node, List<InvalidModuleElement>>>();

        int docListSize = docList.size();
        SubMonitor subMonitor = SubMonitor.convert(monitor, docListSize);
        int docIndex = 1;
        for (Document doc : docList) {
            // docIndex is post-incremented, so with three documents the task names show 1, 2 and 3
            // out of 3.
            subMonitor.setTaskName(String.format(Messages.ValidateMdfFile, docIndex++, docListSize));
            subMonitor.split(1);
            // The whole docList is passed so a reference may be resolved by a provides or enum
            // element in any document of the batch, including the one being checked.
            final Map<Node, List<InvalidModuleElement>> invalidModuleMap = validateModuleElements(docList, bspConfig, interfaceProviderMap, doc);
            // Only documents with at least one unresolved reference are put in the result.
            if (!invalidModuleMap.isEmpty()) {
                invalidModuleDocMap.put(doc, invalidModuleMap);
            }
        }

        return invalidModuleDocMap;
    }

    /**
     * Collects the modules from the context's pack manager, filters them into the
     * available-component list for the given version, stores that list in a new
     * ConfigurationSettingsCore under the AvailableDDSCComponents key, and returns an ArrayList
     * copy of what is read back from there.
     */
    private List<AvailableDDSCComponent> initialiseAvailableDDSCComponents(IDeviceFamilyContext context, String fspVersion) {

        IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(context);
        ModulesModel modulesModel = new ModulesModel(context);
        List<ModuleDetails> packComponents = packManager.getPackComponentsList();
        modulesModel.addPackModules(packComponents);
        ConfigurationSettingsCore configSettings = new ConfigurationSettingsCore();
        // A NullProgressMonitor is passed, so this step reports nothing to the caller's monitor.
        List<AvailableDDSCComponent> availableComponents = ModuleUtils.getModulesListForAvailableModulesEvent(modulesModel.getAllModules(), fspVersion, context,
                new NullProgressMonitor());
        configSettings.setPropertyValue("#AvailableDDSCComponents#", availableComponents);

        return new ArrayList<AvailableDDSCComponent>(
                (List<AvailableDDSCComponent>) configSettings.getPropertyValue("#AvailableDDSCComponents#"));
    }

    /**
     * Initialises the BSP configuration first and records each contribution's provided interfaces,
     * then initialises the SWP configuration, links it to the BSP configuration and runs its
     * post-load step before collecting the module factories' interfaces.
     */
    private void initialiseInterfaceProviderMap(List<AvailableDDSCComponent> availableDDSCComponents, Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap,
            BspConfiguration bspConfig, SwpConfiguration swpConfig) {

        bspConfig.init(availableDDSCComponents);

        Collection<BspContribution> bspContributions = bspConfig.getBspContributions();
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
     * Serialises the DOM to a String with the transformer's default output settings; on a
     * TransformerException it logs and returns null, which leaves that document with no reported
     * errors.
     */
    private String readXmlDoc(Document xmlDocument) {

        TransformerFactory tf = TransformerFactory.newInstance();
        tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        Transformer transformer;
        try {
            transformer = tf.newTransformer();
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(xmlDocument), new StreamResult(writer));
            return writer.getBuffer().toString();
        } catch (TransformerException e) {
            logger.error("Error reading XML document", e);
        }

        return null;

    }

    /**
     * Rebuilds a DOM from the stream with a SAX parser so each element can record the line where
     * SAX reports its start tag, which a plain DocumentBuilder parse does not expose. Elements are
     * built on a stack and attached to their parent when they close; character data is buffered
     * and flushed as a text node just before the next start or end tag.
     */
    private Document createDocWithLineNumber(InputStream is) throws IOException, SAXException {

        SAXParser parser;
        Document doc;

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With this feature set, input containing a DOCTYPE declaration makes the parse fail
            // with a SAXException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            parser = factory.newSAXParser();

            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            // A configuration failure is wrapped unchecked, so the IOException and SAXException
            // handler in validateModuleElements does not catch it and it reaches the caller.
            throw new RuntimeException("Can't create SAX parser / DOM builder.", e);
        }

        // Open elements, innermost on top; a non-empty stack after a pop means the popped element
        // has a parent.
        final Deque<Element> elementStack = new ArrayDeque<Element>();
        final StringBuilder textBuffer = new StringBuilder();
        DefaultHandler handler = new DefaultHandler() {
            private Locator locator;

            // Offset added to the locator's line: 0 at first, 1 once the XML declaration has been
            // reported.
            private int lineNumber;

            @Override
            public void declaration(String version, String encoding, String standalone) throws SAXException {
                // Reported for the XML declaration; the increment makes every later recorded line
                // one higher than the locator's value.
                ++lineNumber;
            }

            @Override
            public void setDocumentLocator(Locator locator) {
                this.locator = locator;
            }

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                // If there is any text buffered then add it as a text node
                // to the current element.
                addTextIfNeeded();
                // Create a new element and store the line number as user data.
                Element el = doc.createElement(qName);
                for (int i = 0; i < attributes.getLength(); i++) {
                    el.setAttribute(attributes.getQName(i), attributes.getValue(i));
                }
                el.setUserData(LINE_NUMBER, String.valueOf(lineNumber + locator.getLineNumber()), null);
                elementStack.push(el);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                addTextIfNeeded();
                // The closed element is attached only now, when its subtree and text are complete;
                // the element that empties the stack is the root and becomes the document element.
                Element closedEl = elementStack.pop();
                if (elementStack.isEmpty()) { // Is this the root element?
                    doc.appendChild(closedEl);
                } else {
                    Element parentEl = elementStack.peek();
                    parentEl.appendChild(closedEl);
                }
            }

            @Override
            public void characters(char ch[], int start, int length) throws SAXException {
                // SAX may split one text run across several calls, so chunks are buffered rather
                // than turned into nodes right away.
                textBuffer.append(ch, start, length);
            }

            // Outputs text accumulated under the current node
            private void addTextIfNeeded() {
                // Text seen before a start tag goes to the enclosing element and text seen before
                // an end tag to the element being closed; whitespace between tags is kept as text
                // nodes too.
                if (textBuffer.length() > 0) {
                    Element el = elementStack.peek();
                    Node textNode = doc.createTextNode(textBuffer.toString());
                    el.appendChild(textNode);
                    textBuffer.delete(0, textBuffer.length());
                }
            }
        };
        // The handler fills doc as a side effect; a parse error propagates as SAXException and no
        // document is returned.
        parser.parse(is, handler);

        return doc;
    }

    /**
     * Serialises and re-parses the document to get the line-numbered copy, then validates each
     * top-level module element of the original, pairing it with the copy's module of the same id.
     * If serialising or re-parsing fails, the error is logged and an empty map is returned.
     */
    private Map<Node, List<InvalidModuleElement>> validateModuleElements(List<Document> mdfDocList, BspConfiguration bspConfig,
            Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap, Document doc) {

        Map<Node, List<InvalidModuleElement>> invalidModuleMap = new HashMap<Node, List<InvalidModuleElement>>();

        String xmlString = readXmlDoc(doc);

        if (xmlString != null) {
            // Uses UTF-8, which matches the encoding the serialiser declares in the XML.
            InputStream is = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8));

            try {
                final Document docWithLineNumber = createDocWithLineNumber(is);
                is.close();

                // Iterates the original doc, not the copy, so the nodes stored in the results
                // belong to the caller's documents.
                for (Node moduleNode : DocumentUtilsCore.iterableChildNodes(doc.getDocumentElement())) {
                    if (MODULE_ELEMENT_NAME.equals(moduleNode.getNodeName())) {
                        // Null when no module in the copy has a matching id.
                        final Node moduleNodeWithLineNumber = getModuleNodeWithLineNumber(docWithLineNumber, moduleNode);

                        List<InvalidModuleElement> invalidModuleElements = validateModuleElements(mdfDocList, bspConfig, interfaceProviderMap, moduleNode, moduleNodeWithLineNumber);
                        if (!invalidModuleElements.isEmpty()) {
                            invalidModuleMap.put(moduleNode, invalidModuleElements);
                        }
                    }
                }
            } catch (IOException | SAXException e) {
                logger.error("Error validating module elements", e);
            }

        }
        return invalidModuleMap;
    }

    /**
     * Returns the first module element in the copy whose id equals the given node's id. Both nodes
     * are expected to carry an id attribute, since the getNamedItem result is dereferenced
     * directly.
     */
    private Node getModuleNodeWithLineNumber(final Document docWithLineNumber, Node node) {
        for (Node moduleNodeWithLineNumber : DocumentUtilsCore.iterableChildNodes(docWithLineNumber.getDocumentElement())) {
            if (MODULE_ELEMENT_NAME.equals(moduleNodeWithLineNumber.getNodeName())
                    && node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue().equals(moduleNodeWithLineNumber.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue())) {
                return moduleNodeWithLineNumber;
            }
        }
        return null;
    }

    /**
     * Checks the module's requires and property children in document order. Each reference is
     * first tried against the provider map or the BSP enumerations, and the batch documents are
     * scanned only for references the packs do not resolve.
     */
    private List<InvalidModuleElement> validateModuleElements(List<Document> mdfDocList, BspConfiguration bspConfig, Map<AbstractSwpInterfaceProvider, Set<String>> interfaceProviderMap,
            Node moduleNode, final Node moduleWithLineNumber) {

        List<InvalidModuleElement> invalidModuleElements = new ArrayList<InvalidModuleElement>();

        for (Node moduleChildNode : DocumentUtilsCore.iterableChildNodes(moduleNode)) {

            if (REQUIRES_ELEMENT_NAME.equals(moduleChildNode.getNodeName())) {

                // For example, a requires whose interface some SWP module factory offers passes
                // here without any document scan, while one offered only by a provides element in
                // another file of the batch passes the second check.
                if (!validateRequiresElement(moduleChildNode, interfaceProviderMap)) {
                    if (!validateRequiresElement(mdfDocList, moduleChildNode)) {
                        // The line lookup runs only for failures and matches by interface value,
                        // so the first child in the copy with that interface attribute supplies
                        // the line.
                        final Node nodeWithLineNumber = getRequiresNodeWithLineNumber(moduleWithLineNumber, moduleChildNode);
                        String invalidInterfaceValue = moduleChildNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue();
                        invalidModuleElements
                                .add(new InvalidModuleElement(moduleChildNode, invalidInterfaceValue, ERROR,
                                        nodeWithLineNumber != null ? nodeWithLineNumber.getUserData(LINE_NUMBER).toString() : LINE_NUMBER_NOT_FOUND,
                                        String.format(Messages.ElementNotFound, PROVIDES_ELEMENT_NAME, INTERFACE_ATTRIBUTE_NAME, invalidInterfaceValue)));
                    }
                }

            } else if (PROPERTY_ELEMENT_NAME.equals(moduleChildNode.getNodeName())) {
                // Only the first select child of a property is checked.
                Node selectNode = getSelectNode(moduleChildNode);
                if (selectNode != null) {
                    // This is the attribute named enum on the select, not an enum element.
                    Node enumAttributeNode = selectNode.getAttributes().getNamedItem(ENUM_ELEMENT_NAME);

                    // attribute "enum" in module <select>
                    if (enumAttributeNode != null) {

                        if (!validateEnumAttribute(bspConfig, enumAttributeNode)) {
                            if (!validateEnumAttribute(mdfDocList, enumAttributeNode)) {
                                final Node nodeWithLineNumber = getSelectNodeWithLineNumber(moduleWithLineNumber, selectNode);

                                invalidModuleElements.add(new InvalidModuleElement(selectNode, enumAttributeNode.getNodeValue(), ERROR,
                                        nodeWithLineNumber != null ? nodeWithLineNumber.getUserData(LINE_NUMBER).toString() : LINE_NUMBER_NOT_FOUND,
                                        String.format(Messages.ElementNotFound, ENUM_ELEMENT_NAME, enumAttributeNode.getNodeName(), enumAttributeNode.getNodeValue())));
                            }
                        }

                    }

                }

            }

        }
        return invalidModuleElements;
    }

    /**
     * Returns the first child of the line-numbered module, of any element name, whose interface
     * attribute equals the requires node's; text nodes have no attributes and are passed over by
     * the null check.
     */
    private Node getRequiresNodeWithLineNumber(final Node moduleWithLineNumber, Node childNode) {
        for (Node childNodeWithLineNumber : DocumentUtilsCore.iterableChildNodes(moduleWithLineNumber)) {
            if (childNodeWithLineNumber.getAttributes() != null) {
                final Node interfaceAttrWithLineNumber = childNodeWithLineNumber.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME);
                if (interfaceAttrWithLineNumber != null
                        && interfaceAttrWithLineNumber.getNodeValue().equals(childNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue())) {
                    return childNodeWithLineNumber;
                }
            }
        }
        return null;
    }

    /**
     * Matches selects by enum value. A line-numbered select without an enum attribute is skipped.
     */
    private Node getSelectNodeWithLineNumber(Node moduleWithLineNumber, Node selectNode) {
        for (Node childNodeWithLineNumber : DocumentUtilsCore.iterableChildNodes(moduleWithLineNumber)) {
            if (PROPERTY_ELEMENT_NAME.equals(childNodeWithLineNumber.getNodeName())) {
                final Node selectNodeWithLineNumber = getSelectNode(childNodeWithLineNumber);
                if (selectNodeWithLineNumber != null
                        && selectNodeWithLineNumber.getAttributes().getNamedItem(ENUM_ELEMENT_NAME) != null
                        && selectNodeWithLineNumber.getAttributes().getNamedItem(ENUM_ELEMENT_NAME).getNodeValue().equals(selectNode.getAttributes().getNamedItem(ENUM_ELEMENT_NAME).getNodeValue())) {
                    return selectNodeWithLineNumber;
                }
            }
        }
        return null;
    }

    /**
     * Succeeds if any provider, BSP contribution or SWP module factory, lists exactly the requires
     * node's interface string, compared with case-sensitive equals.
     */
    private boolean validateRequiresElement(Node requiresNode, Map<AbstractSwpInterfaceProvider, Set<String>> bspContributionMap) {
        for (Map.Entry<AbstractSwpInterfaceProvider, Set<String>> entry : bspContributionMap.entrySet()) {
            Set<String> providedInterfaces = entry.getValue();
            for (String providedInterface : providedInterfaces) {
                if (requiresNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue().equals(providedInterface)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Scans every child of every top-level element in each document for a provides element with
     * the same interface, the checked document included, so a module that provides what it
     * requires also passes.
     */
    private boolean validateRequiresElement(List<Document> mdfDocList, Node requiresNode) {
        for (Document mdfDoc : mdfDocList) {
            for (Node mdfModuleNode : DocumentUtilsCore.iterableChildNodes(mdfDoc.getDocumentElement())) {
                for (Node moduleChildNode : DocumentUtilsCore.iterableChildNodes(mdfModuleNode)) {
                    if (PROVIDES_ELEMENT_NAME.equals(moduleChildNode.getNodeName())
                            && requiresNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue()
                                    .equals(moduleChildNode.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches on node name alone, so only a select element can match and text nodes never do;
     * returns null if the property has no select child.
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
     * Any non-null result from the BSP configuration's enumeration lookup counts as resolved.
     */
    private boolean validateEnumAttribute(BspConfiguration bspConfig, Node enumAttributeNode) {
        if (bspConfig.findEnumeration(enumAttributeNode.getNodeValue()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Compares the enum attribute value with the id attribute of enum elements directly under a
     * top-level element in any document of the batch.
     */
    private boolean validateEnumAttribute(List<Document> mdfDocList, Node enumAttributeNode) {
        for (Document mdfDoc : mdfDocList) {
            for (Node mdfModuleNode : DocumentUtilsCore.iterableChildNodes(mdfDoc.getDocumentElement())) {
                for (Node moduleChildNode : DocumentUtilsCore.iterableChildNodes(mdfModuleNode)) {
                    if (ENUM_ELEMENT_NAME.equals(moduleChildNode.getNodeName())
                            && enumAttributeNode.getNodeValue().equals(moduleChildNode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
