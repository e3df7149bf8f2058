package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;

import org.apache.commons.collections4.IteratorUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Static XML helpers for parsing, building, editing and writing DOM documents.
 */
public class DocumentUtilsCore {
	
	protected DocumentUtilsCore() {
		// Do nothing protected constructor
	}
	/**
	 * Inserts the child and places it in the correct location to keep the tags mostly alphabetical for readability
	 * @param parentNode
	 * @param newNode
	 */
	public static void insertChildNode(Node parentNode, Node newNode) {
		// Only the first child whose name sorts after the new node is used, so an unsorted parent
		// leaves its existing order unchanged.
		for (Node node : iterableChildNodes(parentNode)) {
			// compareTo is case-sensitive, so for example "Zeta" sorts before "alpha".
			if (node.getNodeName().compareTo(newNode.getNodeName()) > 0) {
				// We have found the first child node that is alphabetically after our newNode, so we need to insert in front of it
				parentNode.insertBefore(newNode, node);
				return;
			}
		}
		// If we made it here, then we didn't find anything so we need to append our new node at the end
		parentNode.appendChild(newNode);
	}
	/**
	 * Parses the XML file with a parser that rejects DOCTYPE declarations
	 * @param xmlFile
	 * @return
	 * @throws SAXException
	 */
	public static Document parseDocument(File xmlFile) throws SAXException {
		return parseDocumentInternal(xmlFile);
	}
	
	/**
	 * Parses the XML stream with a parser that rejects DOCTYPE declarations
	 * @param inputStream
	 * @return
	 * @throws SAXException
	 */
	public static Document parseDocument(InputStream inputStream) throws SAXException {
		return parseDocumentInternal(inputStream);
	}
	
	
	/**
	 * Anything other than a File or InputStream yields null without parsing.
	 */
	private static Document parseDocumentInternal(Object object) throws SAXException {
		Document doc = null;
		try {
			// The factory from this helper rejects DOCTYPE declarations, so such input throws
			// SAXException to the caller.
			final DocumentBuilderFactory docBuilderFactory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			// Namespace awareness keeps prefixes and namespace URIs available to callers.
			docBuilderFactory.setNamespaceAware(true);
			final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			
			if(object instanceof File) {
				doc = docBuilder.parse((File) object);
			}
			else if (object instanceof InputStream) {
				doc = docBuilder.parse((InputStream) object);
			}
			
		} catch (ParserConfigurationException | IOException e) {
			throw new SAXException("Error parsing XML document", e);
		}
		// Normalizing joins adjacent text nodes so later reads see one text node per run.
		if (doc != null && doc.getDocumentElement()!=null){
			doc.getDocumentElement().normalize();
		}
		
		return doc;
	}
	
	public static Iterable<Node> iterableChildNodes(Node node) {
		return IteratorUtils.asIterable(IteratorUtils.nodeListIterator(node));
	}
	
	/**
	 * The new element is always empty, so any content of the replaced element is discarded and the
	 * old node's position is kept.
	 */
	public static Element replaceChildElement(Document document, String elementName) {
		final Element documentElement = document.getDocumentElement();
		Node oldElementNode = null;
		for (Node node : iterableChildNodes(documentElement)) {
			// Only the first matching direct child of the root is replaced.
			if (node.getNodeName().equals(elementName)) {
				oldElementNode = node;
				break;
			}
		}
		final Element childNode = document.createElement(elementName);
		// With no existing element, the new one is placed by name among the root's children.
		if (oldElementNode == null) {
			//If child element is not present then inserts alphabetically in case of having new elemtn which is alphabetically less than other elements.
			DocumentUtilsCore.insertChildNode(documentElement, childNode);
		}
		else {
			documentElement.replaceChild(childNode, oldElementNode);
		}
		return childNode;
	}
	
	public static void writeDocument(Document document, Result result) throws CoreException {
		try {
			final TransformerFactory factory = TransformerFactory.newInstance();
			// Empty strings for these attributes deny any protocol for external DTDs and
			// stylesheets while transforming.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			final Transformer transformer = factory.newTransformer();
			
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Output property understood by the Apache-based transformer to set two-space
			// indentation.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), result);
		} catch (TransformerFactoryConfigurationError | TransformerException e) {
			throw new CoreException(Status.error("Error writing XML document", e));
		}
	}
	
	public static Document newDocument(String documentElementName) throws CoreException {
		Document doc = null;
		try {
			// This factory is used only to build an empty document, nothing is parsed, and the
			// given name becomes the root element.
			final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			
			doc = docBuilder.newDocument();
			doc.appendChild(doc.createElement(documentElementName));
		} catch (ParserConfigurationException e) {
			throw new CoreException(Status.error("Error creating document", e));
		}
		return doc;
	}
}
