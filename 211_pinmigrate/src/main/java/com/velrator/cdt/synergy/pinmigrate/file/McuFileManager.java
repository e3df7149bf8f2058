/*
 * Lazily builds one shared reader for Mcu XML. It creates a JAXB context for the Mcu root and a
 * marshaller and unmarshaller that share one schema. The schema is loaded from MCU.xsd beside this
 * class, so readURI validates each document against it.
 */
package com.velrator.cdt.synergy.pinmigrate.file;

import com.velrator.cdt.synergy.pinmigrate.jaxb.Mcu;
import com.sun.xml.bind.v2.ContextFactory;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class McuFileManager
{
	private static McuFileManager fInstance;
	
	private Marshaller fMarshaller;
	private Unmarshaller fUnmarshaller;
	
	private McuFileManager() throws JAXBException, SAXException
	{
		JAXBContext context = ContextFactory.createContext(new Class[]{Mcu.class}, null);
		fMarshaller = context.createMarshaller();
		fMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		
		fUnmarshaller = context.createUnmarshaller();
		
	    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
	    // Unlike the Function reader, the schema name is fixed rather than taken from the class
	    // name.
	    URL schemaURL = getClass().getResource("MCU.xsd");
	    
	    Schema schema = factory.newSchema(schemaURL);
	    
	    fMarshaller.setSchema(schema);
	    fUnmarshaller.setSchema(schema);
	}
	
	public static synchronized McuFileManager getInstance() throws JAXBException, SAXException
	{
		// Synchronized so only one instance is built; a failed construction is retried on the next
		// call.
		if (fInstance == null)
			fInstance = new McuFileManager();
		
		return fInstance;
	}
	
	public Mcu readURI(URI uri) throws MalformedURLException, JAXBException
	{
		// Validation errors surface as JAXBException; the cast assumes an Mcu root.
		return (Mcu)fUnmarshaller.unmarshal(uri.toURL());
	}
}
