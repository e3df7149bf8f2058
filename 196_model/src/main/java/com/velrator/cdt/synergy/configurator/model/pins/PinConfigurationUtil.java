/*
 * Static helpers for pin configuration XML: they convert legacy pincfg elements to the newer form
 * through PinLegacySupport, strip whitespace-only text, merge configuration nodes from several
 * documents, and find installed default configuration files for a software package version. A
 * pincfg element counts as new when it has a selected attribute or any child node, or when its
 * named file is absent from the pin configuration folder. Only the remaining legacy elements are
 * converted, and each is replaced in place in its own document.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.packs.io.mcusupport.utils.SynergyMCUSupportFileUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;

import java.io.File;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PinConfigurationUtil {
    /**
     * Only static members, so no instances are created.
     */
    private PinConfigurationUtil() {
    }

    public static void removeEmptyTextNode(Node node) {
        // Merging adjacent text nodes first means a whitespace run split across several nodes is
        // judged as a whole.
        node.normalize();

        XPath xpath;
        try {
            xpath = XPathFactory.newInstance().newXPath();
          // Selects every text node below the given node whose content is only whitespace, since
          // normalize-space gives "" for such text.
          String expression = ".//text()[normalize-space(.) = '']";
          XPathExpression xpathExp = xpath.compile(expression);
          //evaluate expression result on XML document
          NodeList emptyTextNodes;
            emptyTextNodes = (NodeList)xpathExp.evaluate(node, XPathConstants.NODESET);

            for (int i = 0; i < emptyTextNodes.getLength(); i++) {
                Node emptyTextNode = emptyTextNodes.item(i);
                emptyTextNode.getParentNode().removeChild(emptyTextNode);
          }

        } catch (XPathExpressionException e) {
            // If the expression fails, the error is logged and the node is left normalized but
            // otherwise unchanged.
            Activator.logException(e);
        }



    }

    /**
     * Converts every descendant pincfg element, in document order, replacing each legacy one in
     * place.
     */
    public static void transformPinConfigurations(Element sspPinCfgNode, IPath pinConfigPath) {
        NodeList pincfgNodes = sspPinCfgNode.getElementsByTagName("pincfg");
        for (int i = 0; i < pincfgNodes.getLength(); i++) {
            transformPinConfiguration(pincfgNodes.item(i), pinConfigPath);
        }
    }

    /**
     * Returns the original node when it is already new or its file is missing, otherwise the
     * converted node that replaced it. When neither of those holds, the active and symbol
     * attributes must be present.
     */
    private static Node transformPinConfiguration(Node node, IPath pinConfigPath) {
        if (isNewConfiguration(node, pinConfigPath)) {
            return node;
        }
        String name = node.getAttributes().getNamedItem(PinConst.NAME_ATTRIBUTE).getNodeValue();
        File configFile = new File(pinConfigPath.toOSString(), name);
        if (!configFile.exists()) {
            return node;
        }

        LegacyPinConfigInfo info = new LegacyPinConfigInfo();
        // Boolean.valueOf gives true only for "true" in any letter case; any other value converts
        // as inactive.
        info.setActive(Boolean.valueOf(node.getAttributes().getNamedItem(PinConst.ACTIVE_ATTRIBUTE)
        												.getNodeValue()));
        info.setName(name);
        info.setSymbol(node.getAttributes().getNamedItem(PinConst.SYMBOL_ATTRIBUTE).getNodeValue());
        Node pincfg = PinLegacySupport.toNewConfiguration(configFile, node.getOwnerDocument(), info);
        if (pincfg != null) {
            node.getParentNode().replaceChild(pincfg, node);
            // The converted node takes the legacy node's place under the same parent and has
            // whitespace-only text removed; a null result keeps the legacy node.
            removeEmptyTextNode(pincfg);
            return pincfg;
        } else {
            return node;
        }
    }

    /**
     * Null entries are ignored. With no usable node the result is null, and when all nodes share
     * one owner document the first non-null node is returned as it is. Example: two nodes from the
     * same document return only the first, without merging.
     */
    public static Node mergeConfigurations(List<Node> synergyPinConfigs) {
        long distincCount = synergyPinConfigs.stream()
                                   .filter(Objects::nonNull)
                                   .map(Node::getOwnerDocument)
                                   .distinct()
                                   .count();
        
        if (distincCount == 0) {
            return null;
        }
        if (distincCount == 1) {
            return synergyPinConfigs.stream().filter(Objects::nonNull).findFirst().orElse(null);
        }
        Node mergedNode = null;
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The merged copy lives in a new document whose root is named raPinConfiguration.
            doc.appendChild(doc.createElement("raPinConfiguration"));
            synergyPinConfigs.stream()
                          .filter(Objects::nonNull)
                          .forEach(synergyPinConfig -> {
	                                NodeList children = synergyPinConfig.getChildNodes();
	                                for (int i = 0; i < children.getLength(); i++) {
	                                    // Only element children are deep-imported, in list order;
	                                    // text and comment children are dropped.
	                                    if (children.item(i)
	                                                .getNodeType() == Node.ELEMENT_NODE) {
	                                        doc.getDocumentElement()
	                                           .appendChild(doc.importNode(children.item(i), true));
	                                    }
	                                }
	                            });

            mergedNode = doc.getDocumentElement();
        } catch (ParserConfigurationException e) {
            // If no document builder can be made, the error is logged and null is returned.
            Activator.logException(e);
        }

        return mergedNode;
    }

    public static File getDefaultConfigurationFile(String device, String sspVersion) {
        IPath path = getPinConfigPath(sspVersion);
        // The file is named after the device with ".pincfg" appended; when no folder is found,
        // PinConst.EMPTY_STRING is used as the parent.
        return new File(path != null ? path.toOSString() : PinConst.EMPTY_STRING, device + "." + PinConst.PINCFG);
    }

    /**
     * Returns null when the installation has no pin configuration folder for the validated
     * version.
     */
    public static IPath getPinConfigPath(String sspVersion) {
        SynergyVersion version = SynergyVersion.getValidatedVersion(sspVersion);
        String pinConfigFolder = SynergyMCUSupportFileUtils.getInstallationFolderPinConfig(version);
        return pinConfigFolder != null ? new Path(pinConfigFolder) : null;
    }

    /**
     * Returns true at the first descendant pincfg that counts as new, and false when there are
     * none.
     */
    public static boolean hasNewConfigurations(Element sspPinCfgNode, IPath pinConfigPath) {
        NodeList pincfgNodes = sspPinCfgNode.getElementsByTagName(PinConst.PINCFG);
        for (int i = 0; i < pincfgNodes.getLength(); i++) {
            if (isNewConfiguration(pincfgNodes.item(i), pinConfigPath)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNewConfiguration(Node node, IPath pinConfigPath) {
        if (node.getAttributes().getNamedItem(PinConst.SELECTED_ATTRIBUTE) != null) {
            return true;
        }
        // Any child counts, including whitespace text, so an empty element written across two
        // lines counts as new.
        if (node.getChildNodes().getLength() > 0) {
            return true;
        } else {
            // Reached only when the element has no selected attribute and no children, and then it
            // needs a name attribute. The element counts as legacy exactly when the named file
            // exists in the folder.
            return !pinConfigPath.append(node.getAttributes()
            								 .getNamedItem(PinConst.NAME_ATTRIBUTE)
            								 .getNodeValue())
            				     .toFile()
            				     .exists();
        }
    }

}
