package com.velrator.cdt.synergy.settingseditor.internal.content;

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

/**
 * <p>
 * Content describer for Synergy Configuration files.</p>
 */

public class SynergyConfigurationContentDescriber extends XMLContentDescriber {

	private class RAConfigurationHandler extends DefaultHandler{

		private String fDocumentElementName = null;

		/**
		 * Only the first element is recorded, then parsing is aborted at once, so large files are
		 * never read past the root tag.
		 */
		public final void startElement(final String uri, final String elementName, final String qualifiedName, final Attributes attributes) throws SAXException {
			
			fDocumentElementName = elementName;
			throw new StopParsingException();
		}
	}
	
	// Special SAXException that indicates the parsing is complete
	private class StopParsingException extends SAXException {
		
		private static final long	serialVersionUID = 236055911227122L;
		public StopParsingException() {
			// The null message marks this as a control-flow signal rather than an error.
			super((String)null);
		}
	};
	
	private static final String	DOCUMENT_ELEMENT_NAME = "synergyConfiguration";
	
	/**
	 * This function makes a weak identification of the file.
	 * As each Content Describer will make this test, we avoid checking the whole file by assuming that if we see an expected tag we must be all right.
	 * 
	 * @param input the InputStream from which the content is to be read from.
	 * @param description the content description to be filled in. This parameter can be <code>null</code> if a full description was not requested.
	 * @return <code>IContentDescriber.VALID</code> if the contents of the given input stream are describable by this content describer, <code>IContentDescriber.INVALID</code> otherwise.
	 */
	public int describe(InputStream input, IContentDescription description) throws IOException {

		// The generic XML check runs first; input it rejects never reaches the root element check,
		// and the stream is set back to its start for that check.
		if (super.describe(input, description) == INVALID) {
			return INVALID;
		}
		input.reset();
		return checkDocumentElement(new InputSource(input));
	}
	
	/**
	 * This function makes a weak identification of the file.
	 * As each Content Describer will make this test, we avoid checking the whole file by assuming that if we see an expected tag we must be all right.
	 *
	 * @param input the Reader from which the content is to be read from.
	 * @param description the content description to be filled in. This parameter can be <code>null</code> if a full description was not requested.
	 * @return <code>IContentDescriber.VALID</code> if the contents of the given reader are describable by this content describer, otherwise the result of the XML check or <code>IContentDescriber.INVALID</code>.
	 */
	public int describe(Reader input, IContentDescription description) throws IOException {

		final int validity = super.describe(input, description);
		// The generic check reads the reader through a buffer of its own, so the reader is set back
		// to its start for the root element check.
		// Only a VALID generic result goes on to the root element check; any other result from the
		// superclass is returned unchanged.
		if (VALID == validity) {
			input.reset();
		}
		return VALID == validity ? checkDocumentElement(new InputSource(input)) : validity;
	}

	private int checkDocumentElement(final InputSource source) throws IOException {

		final SAXParserFactory factory = SAXParserFactory.newInstance();
		final RAConfigurationHandler handler = new RAConfigurationHandler();
		// Namespace awareness makes startElement receive the local name, so a prefixed root still
		// matches.
		factory.setNamespaceAware(true);

		try {
			final SAXParser parser = factory.newSAXParser();
			final XMLReader reader = parser.getXMLReader();

			// Validation and external DTD or entity loading are turned off so a describe call
			// never fetches outside content and stays quick.
			reader.setFeature("http://xml.org/sax/features/validation", false); //$NON-NLS-1$
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

			// A dummy system id is set as base for any relative references
			source.setSystemId("/"); //$NON-NLS-1$
			// We ask the parser to parse the XML and invoke startElement on our handler
			parser.parse(source, handler);

		} catch (final StopParsingException e) {
			// as expected, we stop immediately after getting to the doc. element
			if (DOCUMENT_ELEMENT_NAME.equals(handler.fDocumentElementName)) {
				// VALID only when the root element's local name matches exactly; any other root,
				// or a parse failure, falls through to INVALID.
				return VALID;
			}
		} catch (final SAXException e) {
			// we could not parse the contents of the file, therefore it is not an xml file.
		} catch (final ParserConfigurationException e) {
			// could not configure parser
		}
		return INVALID;
	}

}
