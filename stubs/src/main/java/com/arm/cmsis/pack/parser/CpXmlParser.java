/* Stand-in for the CMSIS pack XML parser (com.arm.cmsis.pack.parser.CpXmlParser): a pack
 * description parser that also writes a tree of pack data items (tags, attributes, text,
 * children) as an indented XML file. Only the members that are called. */
package com.arm.cmsis.pack.parser;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.arm.cmsis.pack.data.ICpItem;

public class CpXmlParser extends PdscParser implements ICpXmlParser {

	@Override
	public boolean writeToXmlFile(ICpItem root, String file) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.setXmlStandalone(true);
			document.appendChild(toElement(document, root));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.transform(new DOMSource(document), new StreamResult(new File(file)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static Element toElement(Document document, ICpItem item) {
		Element element = document.createElement(item.getTag());
		for (Map.Entry<String, String> attribute : item.attributes().getAttributesAsMap().entrySet()) {
			element.setAttribute(attribute.getKey(), attribute.getValue());
		}
		if (!item.getText().isEmpty()) {
			element.setTextContent(item.getText());
		}
		for (ICpItem child : item.getChildren()) {
			element.appendChild(toElement(document, child));
		}
		return element;
	}
}
