package com.velrator.cdt.ddsc.cmsis.zone.stream;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stream Manager for reading/writing a particular type of Cmsis Zone stream.
 */
public class CmsisZoneStreamManager<T> {
    /**
     * One marshaller and one unmarshaller are shared by every caller of the instance; JAXB
     * marshallers and unmarshallers are not thread-safe.
     */
    private final Marshaller fMarshaller;
    private final Unmarshaller fUnmarshaller;

    /**
     * Constructor
     *
     * @param schemaFileName
     * @throws SAXException
     * @throws JAXBException
     */
    protected CmsisZoneStreamManager(final JAXBContext context, String schemaFileName) throws JAXBException, SAXException {
        fMarshaller = context.createMarshaller();
        fMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        fUnmarshaller = context.createUnmarshaller();

        // The same schema is set on both directions, so output that breaks the schema fails to
        // write and invalid input fails to read.
        final SchemaFactory xmlSchemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The name is resolved relative to the runtime class's package; if the resource is absent
        // this yields null.
        final URL schemaURL = getClass().getResource(schemaFileName);
        final Schema schema = xmlSchemaFactory.newSchema(schemaURL);
        fMarshaller.setSchema(schema);
        fUnmarshaller.setSchema(schema);
    }

    /**
     * Write a {@link #fMarshaller} stream.
     *
     * @param cmsisZoneStream
     * @param out
     * @throws JAXBException
     */
    public synchronized void writeStream(JAXBElement<T> cmsisZoneStream, OutputStream out) throws JAXBException {
        fMarshaller.marshal(cmsisZoneStream, out);
    }

    /**
     * Read an element from the stream. Acts as a wrapper around the Unmarshaller#unmarshal method.
     *
     * @param in
     * @return the Jaxb element representing the stream
     * @throws JAXBException
     */
    @SuppressWarnings("unchecked")
    public synchronized JAXBElement<T> readStream(InputStream in) throws JAXBException {
        final SAXSource source;
        try {
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness is needed so elements match the namespace-qualified types in the
            // JAXB context.
            parserFactory.setNamespaceAware(true);
            // Do not resolve external entities or DTDs from the input
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(in));
        } catch (ParserConfigurationException | SAXException e) {
            // Parser setup errors are wrapped so callers only deal with JAXBException.
            throw new JAXBException(e);
        }
        // The cast is unchecked; a document whose root maps to another type only fails later,
        // where the value is used as T.
        return (JAXBElement<T>) fUnmarshaller.unmarshal(source);
    }

}
