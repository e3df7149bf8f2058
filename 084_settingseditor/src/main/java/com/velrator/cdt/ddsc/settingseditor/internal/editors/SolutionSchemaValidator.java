package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Checks a saved solution configuration document against the solution schema that this plug-in
 * ships (schemas/ddscSolution.xsd); the schema is loaded once, on the first validation.
 */
public class SolutionSchemaValidator {

	private static final String SCHEMA_PATH = "/schemas/ddscSolution.xsd"; //$NON-NLS-1$

	private Schema schema;

	/**
	 * @throws SAXException when the document does not match the schema
	 * @throws IOException when the schema cannot be read
	 */
	public void validate(Document document) throws IOException, SAXException {
		if (schema == null) {
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			schemaFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
			URL schemaUrl = SolutionSchemaValidator.class.getResource(SCHEMA_PATH);
			if (schemaUrl == null) {
				throw new IOException("Schema not found: " + SCHEMA_PATH); //$NON-NLS-1$
			}
			schema = schemaFactory.newSchema(schemaUrl);
		}
		schema.newValidator().validate(new DOMSource(document));
	}
}
