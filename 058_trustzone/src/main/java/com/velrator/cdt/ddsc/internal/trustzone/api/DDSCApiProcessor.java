package com.velrator.cdt.ddsc.internal.trustzone.api;

import com.velrator.cdt.ddsc.internal.trustzone.BundleUtils;
import com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi.DdscApi;
import com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi.FspType;
import com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi.ObjectFactory;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Handles reading and writing of the "ddscApi.xml" file.
 *
 */
public class DDSCApiProcessor {

  // Schema
  private static final String SCHEMA_URI = "platform:/plugin/com.velrator.cdt.ddsc.trustzone/schemas/ddscApi.xsd";
  /**
   * Static and lazily built, so one marshaller, unmarshaller and context are shared by all
   * instances; they are built and used only while holding the class lock.
   */
  private static Marshaller fMarshaller;
  private static Unmarshaller fUnmarshaller;
  private static JAXBContext fJaxbContext;

  // Data
  private List<String> fUserFiles;
  /**
   * Insertion-ordered, so modules are written back in the order they were added or read, and a
   * repeated module name keeps its first position with the newer file list.
   */
  private Map<String, List<String>> fFspModules;

  /**
   * Constructor
   */
  public DDSCApiProcessor() {
    fUserFiles = new ArrayList<>();
    fFspModules = new LinkedHashMap<>();
  }

  /**
   * Adds an FSP module along with its associated files to the internal data structure.
   *
   * @param module the name of the FSP module
   * @param files A list of file paths associated with the module
   */
  public void addModule(String module, List<String> files) {
    // Stores the caller's list itself, so later changes to that list show up in what writeStream
    // produces.
    fFspModules.put(module, files);
  }

  /**
   * Retrieves an unmodifiable map of FSP modules and their associated files.
   *
   * @return an unmodifiable map where the key is the module name and the value is a list of file paths
   */
  public Map<String, List<String>> getModules() {
    // The wrapper blocks changes to the map but not to the module file lists inside it.
    return Collections.unmodifiableMap(fFspModules);
  }

  /**
   * Adds a "User" file to the list of user files.
   *
   * @param file The "User" file to add
   */
  public void addUserFile(String file) {
    fUserFiles.add(file);
  }

  /**
   * Retrieves the list of user-defined files.
   *
   * @return an unmodifiable list of user file paths
   */
  public List<String> getUserFiles() {
    return Collections.unmodifiableList(fUserFiles);
  }

  /**
   * Writes the current API description to the specified output stream.
   *
   * @param stream the output stream where the API description will be written
   * @throws CoreException if an error occurs during stream writing
   */
  public void writeStream(OutputStream stream) throws CoreException {
    DdscApi ddscApi = createDdscApi();
    try {
      // The marshaller carries the schema, so marshal fails with a JAXBException when the current
      // data does not validate, for example a null module name.
      synchronized (DDSCApiProcessor.class) {
        Marshaller marshaller = getMarshaller();
        marshaller.marshal(ddscApi, stream);
      }
    } catch (MalformedURLException | JAXBException | SAXException e) {
      var msg = "Error writing API description";
      throw new CoreException(new Status(Status.ERROR, BundleUtils.PLUGIN_ID, msg, e));
    }
  }

  /**
   * Reads the API description from the specified input stream.
   *
   * @param stream the input stream containing the API description
   * @throws CoreException if an error occurs during stream reading
   */
  public void readStream(InputStream stream) throws CoreException {
    try {
      // Parse without DOCTYPE declarations to keep external entities out
      SAXParserFactory parserFactory = SAXParserFactory.newInstance();
      parserFactory.setNamespaceAware(true);
      // With this feature any DOCTYPE in the input is rejected as a SAXException, so documents
      // carrying a DTD cannot be read at all.
      parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      XMLReader reader = parserFactory.newSAXParser().getXMLReader();
      // The unmarshaller validates against the schema, so a document that does not match fails
      // here before any state is changed.
      DdscApi ddscApi;
      synchronized (DDSCApiProcessor.class) {
        Unmarshaller unmarshaller = getUnmarshaller();
        ddscApi = (DdscApi) unmarshaller.unmarshal(new SAXSource(reader, new InputSource(stream)));
      }
      // Only runs after a successful parse, so a failed read leaves the previous user files and
      // modules untouched.
      extractDdscApi(ddscApi);
    } catch (MalformedURLException | JAXBException | SAXException | ParserConfigurationException e) {
      var msg = "Error reading API description";
      throw new CoreException(new Status(Status.ERROR, BundleUtils.PLUGIN_ID, msg, e));
    }
  }

  /**
   * Extracts and populates the internal data structures from a given {@code DdscApi} object. This method clears any
   * existing data in the internal lists and maps before adding new data from the provided {@code DdscApi}.
   *
   * @param api the {@code DdscApi} object containing user and FSP module information to extract
   */
  private void extractDdscApi(DdscApi api) {
    // Reading replaces rather than merges, so data added before readStream is discarded.
    fUserFiles.clear();
    fFspModules.clear();

    // Get the "User" files
    if (api.getUser() != null) {
      // Adds the elements into this object's own list, so later edits to fUserFiles do not alter
      // the parsed object.
      fUserFiles.addAll(api.getUser().getFile());
    }

    // Get the FSP modules and their files
    if (api.getFsp() != null) {
      for (FspType fsp : api.getFsp()) {
        // Keeps the JAXB list object itself; a module name that appears twice keeps only its last
        // file list.
        fFspModules.put(fsp.getModule(), fsp.getFile());
      }
    }

  }

  /**
   * Creates and returns a new {@link DdscApi} object based on the current state of user files and FSP modules. The
   * method populates the {@code DdscApi} object with the stored user files and FSP module data, if available.
   *
   * @return a newly created {@code DdscApi} object populated with user files and FSP modules
   */
  private DdscApi createDdscApi() {
    ObjectFactory factory = new ObjectFactory();
    DdscApi ddscApi = factory.createDdscApi();

    // Populate the "User" files
    if (!fUserFiles.isEmpty()) {
      // The user element is emitted only when there is at least one user file, so an empty list
      // round-trips as an absent element.
      ddscApi.setUser(factory.createUserType());
      ddscApi.getUser().getFile().addAll(fUserFiles);
    }

    // Populate the "FSP" modules and files
    for (var moduleEntry : fFspModules.entrySet()) {
      FspType fsp = factory.createFspType();
      fsp.setModule(moduleEntry.getKey());
      fsp.getFile().addAll(moduleEntry.getValue());
      ddscApi.getFsp().add(fsp);
    }

    return ddscApi;
  }

  /**
   * Retrieves the JAXB context for handling JAXB binding classes defined in {@link ObjectFactory}.
   *
   * @return the JAXB context
   * @throws JAXBException if there is an error creating the JAXB context
   */
  private synchronized JAXBContext getJaxbContext() throws JAXBException {
    // Created once and cached in a static field, as building a JAXB context is costly.
    if (fJaxbContext == null) {
      var classesToBeBound = new Class[] { ObjectFactory.class };
      Map<String, Object> properties = null;
      // Uses the GlassFish JAXB runtime factory directly rather than going through JAXB provider
      // lookup; a null property map means default settings.
      fJaxbContext = ContextFactory.createContext(classesToBeBound, properties);
    }
    return fJaxbContext;
  }

  /**
   * Retrieves or creates a {@link Marshaller} instance configured with the schema defined by {@link #SCHEMA_URI}.
   * Ensures that the Marshaller uses a formatted output for better readability of the XML.
   *
   * @return a configured Marshaller instance
   * @throws MalformedURLException if the schema URL is malformed
   * @throws JAXBException if there is an error creating the Marshaller
   * @throws SAXException if there is an error parsing the schema
   */
  private synchronized Marshaller getMarshaller()
      throws MalformedURLException, JAXBException, SAXException {
    if (fMarshaller == null) {
      fMarshaller = getJaxbContext().createMarshaller();
      fMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      SchemaFactory xmlSchemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      // The platform: scheme resolves only when running inside the Eclipse platform, where the URL
      // handler for it is registered.
      URL schemaUrl = new URL(SCHEMA_URI);
      // The schema is loaded once with the marshaller and then reused for every write.
      Schema schema = xmlSchemaFactory.newSchema(schemaUrl);
      fMarshaller.setSchema(schema);
    }
    return fMarshaller;
  }

  /**
   * Retrieves or creates an {@link Unmarshaller} instance configured with the schema defined by {@link #SCHEMA_URI}.
   *
   * @return a configured Unmarshaller instance
   * @throws MalformedURLException if the schema URL is malformed
   * @throws JAXBException if there is an error creating the Unmarshaller
   * @throws SAXException if there is an error parsing the schema
   */
  private synchronized Unmarshaller getUnmarshaller()
      throws MalformedURLException, JAXBException, SAXException {
    if (fUnmarshaller == null) {
      // Shares the cached context with the marshaller, so both sides bind the same classes.
      fUnmarshaller = getJaxbContext().createUnmarshaller();
      SchemaFactory xmlSchemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      URL schemaUrl = new URL(SCHEMA_URI);
      Schema schema = xmlSchemaFactory.newSchema(schemaUrl);
      fUnmarshaller.setSchema(schema);
    }
    return fUnmarshaller;
  }

}
