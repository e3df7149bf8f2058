package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;

import java.io.File;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pin configuration logic utility.
 */
public class PinConfigurationUtil {
	
    /** Logger creation */
    private static final Logger logger = LoggerFactory.getLogger(PinConfigurationUtil.class);
	
	private PinConfigurationUtil() {
		// prevent instantiation
	}
	
	/**
	 * Removes all whitespace-only text-nodes from the passed node
	 * @param node - a node including text-nodes to remove
	 */
	public static void removeEmptyTextNode(Node node) {
		// Normalizing first merges adjacent text nodes, so each whitespace-only run is matched and
		// removed as one node.
		node.normalize();
		XPathFactory xpf = XPathFactory.newInstance();
		try {
			XPath xpath = xpf.newXPath();
			XPathExpression xpathExp = xpath.compile(".//text()[normalize-space(.) = '']");

			NodeList emptyTextNodes = (NodeList) xpathExp.evaluate(node, XPathConstants.NODESET); 
			for (int i = 0; i < emptyTextNodes.getLength(); i++) { 
			    Node emptyTextNode = emptyTextNodes.item(i); 
			    // The XPath result is a snapshot node set, so removing nodes from their parents
			    // while looping does not shift the indexes being visited.
			    emptyTextNode.getParentNode().removeChild(emptyTextNode); 
			}
		} catch (XPathExpressionException e) {
			logger.error( "XPath error", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Transforms legacy packed pin configurations to new XML configuration format
	 * @param ddscPinCfgNode - ddsc element with pincfg elements
	 * @param pinConfigPath - path to the pincfg definition files 
	 */
	public static void transformPinConfigurations(Element ddscPinCfgNode, IPath pinConfigPath) {
		
		// getElementsByTagName returns a live list; a replaced pincfg is swapped for a new element
		// that normally has the same tag, so the length and positions stay stable during the loop.
		NodeList pincfgNodes = ddscPinCfgNode.getElementsByTagName("pincfg");
		for (int i = 0; i < pincfgNodes.getLength(); i++) {
			transformPinConfiguration(pincfgNodes.item(i), pinConfigPath);
		}
	}
	
	/**
	 * Transforms legacy packed pin configuration to new XML configuration format.
	 * Modifies the input node by replacing it by the new encoding.
	 * @param node - legacy encoded pin configuration, otherwise, does nothing 
	 * @param pinConfigPath - path to the pincfg definition files
	 * @return a fragment produced from legacy configuration, the input node if nothing to do
	 */
	private static Node transformPinConfiguration(Node node, IPath pinConfigPath) {

		// this is already a new style configuration
		if (isNewConfiguration(node, pinConfigPath)) {
			return node;
		}
		
		// The name attribute is required here; a pincfg without one throws NullPointerException
		// rather than being skipped.
		String name = node.getAttributes().getNamedItem("name").getNodeValue();
		File configFile = new File(pinConfigPath.toOSString(), name);

		if (!configFile.exists()) {
			// There is no pin config file.
			return node;
		}
		
		LegacyPinConfigInfo info = new LegacyPinConfigInfo();
		// The active and symbol attributes are likewise required for legacy nodes; Boolean.valueOf
		// treats anything other than "true" (ignoring case) as false.
		info.setActive(Boolean.valueOf(node.getAttributes().getNamedItem("active").getNodeValue()));
		info.setName(name);
		info.setSymbol(node.getAttributes().getNamedItem("symbol").getNodeValue());

		Node pincfg = PinLegacySupport.toNewConfiguration(configFile, node.getOwnerDocument(), info);
		
		if (pincfg != null) {
			// The new element is created in the same owner document, so it can replace the legacy
			// node in place without importing.
			node.getParentNode().replaceChild(pincfg, node);	
			removeEmptyTextNode(pincfg);
			return pincfg;
		}
		
		// Failed to decode legacy configuration. Return original for later.
		return node;
	}
	
	/**
	 * @param raPinConfigs - a list of distinct configuration nodes
	 * @return a single document with a single raPinConfiguration node having merged pincfg children from all documents in the list,
	 * Null if there is no distinct document in the list.
	 */
	public static Node mergeConfigurations(List<Node> raPinConfigs) {
		
		// Counts distinct owner documents, not nodes: two raPinConfiguration nodes from one
		// document count as one, and null entries are ignored.
		long distincCount = raPinConfigs.stream()
				.filter(Objects::nonNull)
				.map(Node::getOwnerDocument)
				.distinct().count();
		
		if (distincCount == 0) {
			return null;
		}
		// With exactly one distinct document, the first non-null node in the list is returned.
		if (distincCount == 1) {
			// single distinct document - just return the first non-null node 
			return raPinConfigs.stream().filter(Objects::nonNull).findFirst().orElse(null);
		}
		
		/**
		 * We may have one document fragment that's already modified but which 
		 * needs to be attached to a new document, or fragments that are not modified
		 * but come from different documents.  In either case we need to
		 * create a new document and import in the configuration fragments .
		 */
		Node mergedNode = null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.newDocument();
			doc.appendChild(doc.createElement("raPinConfiguration"));

			/**
			 * Iterate through each of the fragments and copy in the pincfg children  
			 */
			
			raPinConfigs.stream()
				.filter(Objects::nonNull)
				.forEach(raPinConfig -> {
					// Only element children are copied, so text and comment nodes between pincfg
					// entries are dropped from the merged result; duplicates are kept.
					NodeList children = raPinConfig.getChildNodes();
					for (int i = 0 ; i < children.getLength() ; ++i) {
						if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
							doc.getDocumentElement().appendChild(doc.importNode(children.item(i), true));
						}
					}
				});
			
			mergedNode = doc.getDocumentElement();
		} catch (ParserConfigurationException e) {
			logger.error( "Parse error" , e); //$NON-NLS-1$
		}
		// Stays null if the document builder cannot be created, so callers must handle null even
		// when the inputs were valid.
		return mergedNode;
	}

   /**
     * Resolves default device configuration file
     * 
     * @param device to obtain default configuration for
     * @param fspVersion - FSP version with committed pin mappings
     * @return default configuration file for the given device selection
     */
	public static File getDefaultConfigurationFile(IDeviceFamilyContext context, String device, String fspVersion) {
		// For example, device "X" resolves to "X.pincfg" inside the versioned pin config folder.
		return new File(getPinConfigPath(context, fspVersion).toOSString(), device + ".pincfg");
	}
	
	/**
	 * Resolves pin config package folder from the installed SC packs
	 * 
	 * @param context device family context
	 * @param fspVersion FSP version corresponding to pin mapping package
	 * @return package pin configs folder path
	 */
	public static IPath getPinConfigPath(IDeviceFamilyContext context, String fspVersion) {

		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(context);
		
		// The version string is validated into a SemVersion before the versioned pin config
		// location is looked up.
		return supportLocations.getVersionedPinConfigLocation(SemVersion.getValidatedVersion(fspVersion));		
	}


	/**
	 * Checks pincfg element set for new-style configurations
	 * @param ddscPinCfgNode - a ddsc element with pincfg sub-elements
	 * @param pinConfigPath - a path to pin configuration file (pin definition separated from configuration)
	 * @return true if at least one of the pincfg fragments is a new-style configuration
	 */
	public static boolean hasNewConfigurations(Element ddscPinCfgNode, IPath pinConfigPath) {
		
		NodeList pincfgNodes = ddscPinCfgNode.getElementsByTagName("pincfg");
		for (int i = 0; i < pincfgNodes.getLength(); i++) {
			// Stops at the first new-style entry; the result is false only when every pincfg is
			// legacy, including when there are none.
			if (isNewConfiguration(pincfgNodes.item(i), pinConfigPath)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks the node for new-style encoding
	 * @param node - pincfg element
	 * @param pinConfigPath - package pin configs folder
	 * @return true for new-style pin configuration
	 */
	private static boolean isNewConfiguration(Node node, IPath pinConfigPath) {

		// new style additional property
		if (node.getAttributes().getNamedItem("selected") != null) {
			// A selected attribute alone marks the node as new style, whatever the file system
			// contains.
			return true;
		}
			
		// legacy configurations never have child nodes
		if (node.getChildNodes().getLength() > 0) {
			// Any child, including a whitespace text node, makes the node count as new style.
			return true;
		}

		// A legacy-looking node whose definition file is missing is also treated as new style, so
		// no transform is attempted for it.
		return !pinConfigPath.append(node.getAttributes().getNamedItem("name").getNodeValue()).toFile().exists();
	}
}
