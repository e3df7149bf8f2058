/*
 * Decides whether an XML input is a configuration document by the name of its root element. Each
 * describe overload first lets the base XML describer judge the content, then rewinds the input.
 * It then runs a second SAX parse whose handler records the first element's name and aborts at
 * once by throwing a private exception. checkDocumentElement returns VALID only when that name
 * equals the expected one, and subclasses choose the root name through the constructor.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.content;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.XMLContentDescriber;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("restriction")
public class DDSCConfigurationContentDescriber extends XMLContentDescriber {

	/**
	 * Default root name; it is compared with the local name because the parser is namespace aware.
	 */
	private static final String DOCUMENT_ELEMENT_NAME = "raConfiguration";
	
	private String fExpectedDocumentElementName;
	
	/**
	 * Used only to end parsing after the first element; it carries no message and is told apart
	 * from real parse errors by its type.
	 */
	private class StopParsingException extends SAXException {
		private static final long serialVersionUID = 981421777854297L;
	
		public StopParsingException() {
			super((String)null);
		}
	}
	
	// Records the name of the document element and stops parsing there
	private class DDSCConfigurationHandler extends DefaultHandler {
		private String fDocumentElementName = null;

		@Override
		public final void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
			// The first startElement call is the root, so recording it and throwing stops the
			// parse without reading the rest of the file.
			fDocumentElementName = name;
			throw new StopParsingException();
		}
	}
	
	public DDSCConfigurationContentDescriber() {
		this(DOCUMENT_ELEMENT_NAME);
	}
	
	public DDSCConfigurationContentDescriber(String expectedDocumentElementName) {
		this.fExpectedDocumentElementName = expectedDocumentElementName;
	}
	
	@Override
	public int describe(InputStream input, IContentDescription description) throws IOException {
		// The base XML check runs first; the stream is then set back to its start and feeds a
		// second parse for the root element.
		if(super.describe(input, description) == INVALID) {
			return INVALID;
		}
		input.reset();
		
		return checkDocumentElement(new InputSource(input));
	}
	
	@Override
	public int describe(Reader input, IContentDescription description) throws IOException {
		int result = super.describe(input, description);
		// The base check reads the reader through a buffer of its own, so the reader is set back to
		// its start for the root element check.
		if (VALID == result) {
			input.reset();
		}
		 
		// A base result other than VALID, such as INDETERMINATE, is returned unchanged without the
		// root check.
		return (VALID == result) ? checkDocumentElement(new InputSource(input)) : result;
	}
	
	private int checkDocumentElement(InputSource input) throws IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		DDSCConfigurationHandler handler = new DDSCConfigurationHandler();
		// Set before newSAXParser so startElement receives the local name; a prefixed root such as
		// x:raConfiguration still yields raConfiguration.
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// Validation and the loading of external DTDs and entities are switched off, so the
			// check reads only the given input.
			reader.setFeature("http://xml.org/sax/features/validation", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			input.setSystemId("/");
			parser.parse(input, handler);
		} catch (StopParsingException e) {
			// This is the normal path after the root element; an input with no element or one with
			// a parse error falls through to INVALID.
			if(fExpectedDocumentElementName.equals(handler.fDocumentElementName)) {
				return VALID;
			}
		} catch (SAXException | ParserConfigurationException e) {
		}
		return INVALID;
	}
}
