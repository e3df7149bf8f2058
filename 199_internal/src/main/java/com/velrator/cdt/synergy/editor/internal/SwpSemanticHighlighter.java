/*
 * Highlights references to C/C++ macros and functions whose names appear in a keyword list read
 * from an XML file bundled with the plugin. The constructor opens that resource and passes it to
 * loadStream, which fills the keyword set; consumes then checks each semantic token against the
 * set. A failure to open or parse the file is logged, leaving the set empty or partly filled, so
 * fewer names or none get highlighted.
 */
package com.velrator.cdt.synergy.editor.internal;

import com.velrator.cdt.synergy.editor.SynergyEditorPlugin;
import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.IFunction;
import org.eclipse.cdt.core.dom.ast.IMacroBinding;
import org.eclipse.cdt.ui.text.ISemanticHighlighter;
import org.eclipse.cdt.ui.text.ISemanticToken;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SwpSemanticHighlighter implements ISemanticHighlighter {
	public static final String SYNERGY_HIGHLIGHTING_PREFERENCE = "com.velrator.cdt.synergy.editor.semanticHighlighting.pref"; //$NON-NLS-1$
	private static final String XML_FILENAME = "resources/synergykeywords.xml"; //$NON-NLS-1$
	private static final String KEYWORDS = "keywords"; //$NON-NLS-1$
	private static final String KEYWORD = "keyword"; //$NON-NLS-1$
	/**
	 * Filled only during construction; consumes only reads it.
	 */
	private Set<String> keywords = new HashSet<String>();

	public SwpSemanticHighlighter() {
		try (InputStream is = FileLocator.openStream(SynergyEditorPlugin.getDefault().getBundle(), new Path(XML_FILENAME), false);) {
			loadStream(is);
		} catch (IOException e) {
			SynergyEditorPlugin.log(e);
		}
	}

	private void loadStream(InputStream is) {
		try {
			DocumentBuilderFactory factory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element documentElement = document.getDocumentElement();
			// Any other root element name leaves the set empty without logging anything.
			if (KEYWORDS.equals(documentElement.getNodeName())) {
				NodeList nodeList = documentElement.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						if (KEYWORD.equals(node.getNodeName())) {
							Element elem = (Element) node;
							NodeList keywordList = elem.getChildNodes();
							// Every child node's value is added as-is. For <keyword>foo</keyword>
							// the text child adds "foo", and surrounding whitespace is kept, so "
							// foo " would not match a name.
							for (int j = 0; j < keywordList.getLength(); j++) {
								Node keywordNode = keywordList.item(j);
								String nodeVal = keywordNode.getNodeValue();
								keywords.add(nodeVal);
							}
						}
					}
				}
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			SynergyEditorPlugin.log(e);
		}
	}

	@Override
	public boolean consumes(ISemanticToken token) {
		IBinding binding = token.getBinding();
		// Ok for macros or functions
		if (binding instanceof IMacroBinding || binding instanceof IFunction) {
			IASTNode node = token.getNode();
			// Only references are highlighted; the name at a declaration or definition is not.
			if (binding != null && node instanceof IASTName && ((IASTName)node).isReference()) {
				String name = binding.getName();
				if (name != null) {
					// The match is exact and case-sensitive, so "Foo" does not match a keyword
					// "foo".
					return keywords.contains(name);
				}
			}
		}

		return false;
	}
}
