/* Stand-in for the CMSIS pack description parser (com.arm.cmsis.pack.parser): reads a pack
 * description (PDSC) XML text into a tree of pack data items, checking it against the pack schema
 * when one is given. Problems are kept as error strings; a document that cannot be read gives no
 * tree. Only the members that are called. */
package com.arm.cmsis.pack.parser;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import com.arm.cmsis.pack.data.CpComponent;
import com.arm.cmsis.pack.data.CpCondition;
import com.arm.cmsis.pack.data.CpExpression;
import com.arm.cmsis.pack.data.CpFile;
import com.arm.cmsis.pack.data.CpItem;
import com.arm.cmsis.pack.data.ICpItem;

public class PdscParser {

	private final String xsdFile;
	private Schema schema;
	private final List<String> errorStrings = new ArrayList<>();

	public PdscParser() {
		this(null);
	}

	public PdscParser(String xsdFile) {
		this.xsdFile = xsdFile;
	}

	/** Loads the schema, when one is given; false (with an error kept) when it cannot be read. */
	public boolean init() {
		errorStrings.clear();
		if (xsdFile == null || !new File(xsdFile).isFile()) {
			return true;
		}
		try {
			schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(xsdFile));
			return true;
		} catch (Exception e) {
			errorStrings.add(xsdFile + ": " + e.getMessage()); //$NON-NLS-1$
			return false;
		}
	}

	/** The item made for the document's top element. */
	public ICpItem createRootItem(String tag) {
		return new CpItem(null, tag);
	}

	/** The item made for an element below the top one. */
	protected ICpItem createItem(ICpItem parent, String tag) {
		switch (tag) {
		case "component": //$NON-NLS-1$
			return new CpComponent(parent, tag);
		case "condition": //$NON-NLS-1$
			return new CpCondition(parent, tag);
		case "accept": //$NON-NLS-1$
		case "require": //$NON-NLS-1$
		case "deny": //$NON-NLS-1$
			return new CpExpression(parent, tag);
		case "file": //$NON-NLS-1$
			return new CpFile(parent, tag);
		default:
			return new CpItem(parent, tag);
		}
	}

	/**
	 * Parses the XML text into an item tree; null when it is no well-formed XML. Schema
	 * violations are kept as errors but still give the tree.
	 */
	public ICpItem parseXmlString(String xml) {
		errorStrings.clear();
		if (xml == null) {
			return null;
		}
		ErrorHandler handler = new ErrorHandler() {
			@Override
			public void warning(SAXParseException e) {
				errorStrings.add(describe(e));
			}

			@Override
			public void error(SAXParseException e) {
				errorStrings.add(describe(e));
			}

			@Override
			public void fatalError(SAXParseException e) throws SAXParseException {
				throw e;
			}
		};
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(handler);
			doc = builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			errorStrings.add(e instanceof SAXParseException ? describe((SAXParseException) e) : String.valueOf(e.getMessage()));
			return null;
		}
		if (schema != null) {
			try {
				javax.xml.validation.Validator validator = schema.newValidator();
				validator.setErrorHandler(handler);
				validator.validate(new DOMSource(doc));
			} catch (Exception e) {
				errorStrings.add(e instanceof SAXParseException ? describe((SAXParseException) e) : String.valueOf(e.getMessage()));
			}
		}
		Element top = doc.getDocumentElement();
		ICpItem root = createRootItem(top.getTagName());
		fill(root, top);
		return root;
	}

	private void fill(ICpItem item, Element element) {
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			item.attributes().setAttribute(attr.getNodeName(), attr.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				ICpItem child = createItem(item, ((Element) node).getTagName());
				fill(child, (Element) node);
				item.addChild(child);
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		item.setText(text.toString());
	}

	private static String describe(SAXParseException e) {
		return "line " + e.getLineNumber() + ": " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The first error of the last init or parse; null when there was none. */
	public String getFirstError() {
		return errorStrings.isEmpty() ? null : errorStrings.get(0);
	}

	/** The first error of the last init or parse; empty when there was none. */
	public String getFirstErrorString() {
		return errorStrings.isEmpty() ? "" : errorStrings.get(0); //$NON-NLS-1$
	}

	/** The errors of the last init or parse, in the order met. */
	public List<String> getErrorStrings() {
		return errorStrings;
	}
}
