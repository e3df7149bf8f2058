/*
 * Writes and reads the list of packs known to a project as a small XML file stored in the module
 * descriptions directory that `CommonProjectUtils` resolves from a device family context. `save`
 * builds a fresh DOM, fills it through `savePackInfoList` and writes it out indented, replacing
 * any earlier file. `load` parses the same file through `parseDocument` and turns each complete
 * pack element back into an `EditorKnownPackInfo` through `parsePackInfoList`. Neither public
 * method throws: failures are logged, and `load` then returns an empty list.
 */
package com.velrator.cdt.ddsc.internal.packs.persist;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditorPacksListPersist {

    private static final Logger logger = LoggerFactory.getLogger(EditorPacksListPersist.class);

    /**
     * The file holds a root `raEditorModuleInfo` element, a packs list element inside it, and one
     * pack element per pack carrying the three attributes below.
     */
    private static final String ELEMENT_NAME_ROOT = "raEditorModuleInfo"; //$NON-NLS-1$
    private static final String ELEMENT_NAME_PACKS_LIST = "raEditorPacksList"; //$NON-NLS-1$
    private static final String ELEMENT_NAME_PACK = "pack"; //$NON-NLS-1$
    private static final String ATTRIBUTE_NAME_PACK_SHORTNAME = "shortname"; //$NON-NLS-1$
    private static final String ATTRIBUTE_NAME_PACK_PATH = "path"; //$NON-NLS-1$
    private static final String ATTRIBUTE_NAME_PACK_DESCRIPIONS_ADDED = "descriptionsadded"; //$NON-NLS-1$

    public EditorPacksListPersist(String id) {
    }

    /**
     * Writes the given packs, in list order, to the packs file of the context and overwrites any
     * earlier file.
     */
    public static void save(IDeviceFamilyContext context, List<EditorKnownPackInfo> listPackInfoSave) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document document = builder.newDocument();

            savePackInfoList(document, listPackInfoSave);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The default JDK transformer ignores plain INDENT for the width, so this vendor key
            // sets two spaces per nesting level.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            // `load` builds the same directory and file name, so both must keep resolving to the
            // same file for a saved list to be read back.
            File file = new File(CommonProjectUtils.getModuleDescriptionsDirectory(context),
                    CommonProjectUtils.getProjectInstalledPacksFileName());
            transformer.transform(new DOMSource(document), new StreamResult(file));

        } catch (TransformerFactoryConfigurationError | TransformerException | ParserConfigurationException e) {
            // Errors are only logged, so the caller cannot tell that the file may be missing or
            // stale.
            logger.error("Document save error", e);
        }

    }

    /**
     * Puts the packs list under the document root and creates the root when absent; if a packs
     * list already exists, it is replaced rather than duplicated.
     */
    private static void savePackInfoList(Document document, List<EditorKnownPackInfo> listPackInfoSave) {

        Node oldModulesNode = null;
        Element documentRootElement = document.getDocumentElement();
        if (documentRootElement != null) {
            NodeList nodeList = documentRootElement.getChildNodes();
            for (int n = 0; n < nodeList.getLength(); n++) {
                Node node = nodeList.item(n);
                if (node.getNodeName().equals(ELEMENT_NAME_PACKS_LIST)) {
                    oldModulesNode = node;
                    break;
                }
            }
        }

        // `save` always passes a newly built empty document, so on that path the search above
        // finds nothing and a new root gets the list appended.
        if (documentRootElement == null) {
            documentRootElement = document.createElement(ELEMENT_NAME_ROOT);
            document.appendChild(documentRootElement);
        }

        Node modulesNode = document.createElement(ELEMENT_NAME_PACKS_LIST);
        if (oldModulesNode == null) {
            documentRootElement.appendChild(modulesNode);
        } else {
            // `replaceChild` keeps the new list at the old one's position among the root's
            // children.
            documentRootElement.replaceChild(modulesNode, oldModulesNode);
        }

        for (EditorKnownPackInfo packInfo : listPackInfoSave) {
            Element moduleElement = document.createElement(ELEMENT_NAME_PACK);
            modulesNode.appendChild(moduleElement);

            moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_SHORTNAME, packInfo.getPackShortName());
            moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_PATH, packInfo.getPackPath());
            // Stored as "true" or "false", which `Boolean.parseBoolean` in `parsePackInfoList`
            // reads back unchanged.
            moduleElement.setAttribute(ATTRIBUTE_NAME_PACK_DESCRIPIONS_ADDED,
                    Boolean.toString(packInfo.getPackModuleDescriptionsAdded()));
        }

    }

    /**
     * Returns a new list, empty when the file does not exist, cannot be parsed or holds no
     * complete pack elements.
     */
    public static List<EditorKnownPackInfo> load(IDeviceFamilyContext context) {

        List<EditorKnownPackInfo> packInfoList = new ArrayList<EditorKnownPackInfo>();
        try {
            File file = new File(CommonProjectUtils.getModuleDescriptionsDirectory(context),
                    CommonProjectUtils.getProjectInstalledPacksFileName());
            // With no saved file there is nothing to read, and the empty list stands.
            if (file.exists()) {
                Document documentPackInfo = parseDocument(file);
                if (documentPackInfo != null) {
                    packInfoList = parsePackInfoList(documentPackInfo);
                }
            }
        } catch (Exception e) {
            // Also catches the `SAXException` that `parseDocument` lets through for malformed XML,
            // so bad content yields an empty list.
            logger.error("Load device family context error", e);
        }
        return packInfoList;
    }

    /**
     * Collects packs from every packs list element under the root, not just the first, in document
     * order.
     */
    private static List<EditorKnownPackInfo> parsePackInfoList(Document document) {
        List<EditorKnownPackInfo> packInfoList = new ArrayList<EditorKnownPackInfo>();

        Element documentElement = document.getDocumentElement();
        NodeList docNodeList = documentElement.getChildNodes();
        for (int n = 0; n < docNodeList.getLength(); n++) {
            Node docChild = docNodeList.item(n);
            if (docChild.getNodeName().equals(ELEMENT_NAME_PACKS_LIST)) {
                NodeList moduleNodesList = docChild.getChildNodes();
                for (int p = 0; p < moduleNodesList.getLength(); p++) {
                    Node moduleChild = moduleNodesList.item(p);
                    // Text and whitespace nodes between elements have other node names, so only
                    // real pack elements pass this test.
                    if (moduleChild.getNodeName().equals(ELEMENT_NAME_PACK) && moduleChild.hasAttributes()) {
                        Node attribShortName = moduleChild.getAttributes()
                                .getNamedItem(ATTRIBUTE_NAME_PACK_SHORTNAME);
                        Node attribPackPath = moduleChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_PACK_PATH);
                        Node attribModuledescriptionsadded = moduleChild.getAttributes()
                                .getNamedItem(ATTRIBUTE_NAME_PACK_DESCRIPIONS_ADDED);

                        // A pack element missing any one of the three attributes is skipped
                        // silently and does not stop the others loading.
                        if (attribShortName != null && attribPackPath != null && attribModuledescriptionsadded != null) {
                            String packShortName = attribShortName.getNodeValue();
                            String packPath = attribPackPath.getNodeValue();
                            String moduledescriptionsadded = attribModuledescriptionsadded.getNodeValue();

                            if (packShortName != null && packPath != null && moduledescriptionsadded != null) {
                                // Any value other than "true", ignoring case, gives false, so
                                // "yes" or an empty string loads as not added.
                                EditorKnownPackInfo modulePackInfo = new EditorKnownPackInfo(packShortName, packPath,
                                        Boolean.parseBoolean(moduledescriptionsadded));
                                packInfoList.add(modulePackInfo);
                            }
                        }
                    }
                }
            }

        }
        return packInfoList;
    }

    /**
     * Parses the file with DOCTYPE declarations rejected; returns null when the parser cannot be
     * configured or the file cannot be read.
     */
    private static Document parseDocument(File xmlFile) throws Exception {
        Document doc = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // The packs list never carries a DTD; refusing one keeps external entities out
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            docBuilderFactory.setExpandEntityReferences(false);

            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.parse(xmlFile);

        } catch (ParserConfigurationException e) {
            // `setFeature` throws this exception when the parser does not support the feature, so
            // parsing never happens and null is returned.
            logger.error("Parser configuration error", e);

        } catch (IOException e) {
            logger.error("Document parse error", e);
        }

        // Normalizing merges adjacent text nodes under the root before the element walk.
        if (doc != null && doc.getDocumentElement() != null) {
            doc.getDocumentElement().normalize();
        }
        return doc;
    }
}
