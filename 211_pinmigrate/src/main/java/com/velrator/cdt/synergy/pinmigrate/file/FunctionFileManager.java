/*
 * Lazily builds one shared reader for Function XML. It creates a JAXB context for the Function
 * root and a marshaller and unmarshaller. It attaches to both a schema loaded from Function.xsd,
 * found beside this class. readURI uses the unmarshaller, so every document it reads is validated
 * against that schema.
 */
package com.velrator.cdt.synergy.pinmigrate.file;

import com.velrator.cdt.synergy.pinmigrate.jaxb.Function;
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

public class FunctionFileManager
{
	private static FunctionFileManager fInstance;
	
	private Marshaller fMarshaller;
	private Unmarshaller fUnmarshaller;
	
	private FunctionFileManager() throws JAXBException, SAXException
	{
		JAXBContext context = ContextFactory.createContext(new Class[]{Function.class}, null);
		fMarshaller = context.createMarshaller();
		fMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		
		fUnmarshaller = context.createUnmarshaller();
		
	    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
	    // The relative name resolves in this class's package, giving "Function.xsd".
	    URL schemaURL = getClass().getResource(Function.class.getSimpleName() + ".xsd");
	    
	    Schema schema = factory.newSchema(schemaURL);
	    
	    fMarshaller.setSchema(schema);
	    fUnmarshaller.setSchema(schema);
	}
	
	/**
	 * Synchronized so concurrent first calls create one instance; a failing constructor leaves
	 * fInstance null, so the next call tries again.
	 */
	public static synchronized FunctionFileManager getInstance() throws JAXBException, SAXException
	{
		if (fInstance == null)
			fInstance = new FunctionFileManager();
		
		return fInstance;
	}
	
	public Function readURI(URI uri) throws MalformedURLException, JAXBException
	{
		// Schema violations surface as JAXBException; the cast assumes the document's root maps to
		// Function.
		return (Function)fUnmarshaller.unmarshal(uri.toURL());
	}
}
