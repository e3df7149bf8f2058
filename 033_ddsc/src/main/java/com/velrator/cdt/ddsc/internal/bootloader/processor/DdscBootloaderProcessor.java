package com.velrator.cdt.ddsc.internal.bootloader.processor;

import com.velrator.cdt.ddsc.bootloader.BundleUtils;
import com.velrator.cdt.ddsc.bootloader.internal.jaxb.DdscBootloader;
import com.velrator.cdt.ddsc.bootloader.internal.jaxb.ImageType;
import com.velrator.cdt.ddsc.bootloader.internal.jaxb.ObjectFactory;
import com.velrator.cdt.ddsc.bootloader.internal.jaxb.SecurityType;
import com.velrator.cdt.ddsc.bootloader.internal.jaxb.SymbolType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.xml.sax.SAXException;

/**
 * Class for I/O operations on the DDSC bootloader element.
 * 
 */
public class DdscBootloaderProcessor
{
    
    /**
     * Private class to store image command type and path.
     */
    private static class ImageCommand
    {
        
        /** Image command type */
        private String fCommand;
        
        /** Image path */
        private String fPath;
        
        /**
         * Creates an image command.
         * 
         * @param command Command type
         * @param path Path
         */
        public ImageCommand(String command, String path)
        {
            super();
            this.fCommand = command;
            this.fPath = path;
        }
        
        /**
         * @return Image command type
         */
        public String getCommand()
        {
            return fCommand;
        }
        
        /**
         * @return Image path
         */
        public String getPath()
        {
            return fPath;
        }
    }
    
    /** Undefined image command */
    private static final ImageCommand IMAGE_COMMAND_UNDEFINED = new ImageCommand(null, null);
    
    /** Bundle schema uri */
    private static final String SCHEMA_URI = "platform:/plugin/com.velrator.cdt.ddsc.bootloader/schemas/ddscBootloader.xsd"; //$NON-NLS-1$
    
    /** Marshaller */
    private static Marshaller fMarshaller;
    
    /** Unmarshaller */
    private static Unmarshaller fUnmarshaller;
    
    /** JAXB context */
    private static JAXBContext fJaxbContext;
    
    /** Representation of non secure symbols.<symbol name, value> */
    private Map<String, Long> fNonSecureSymbols = new LinkedHashMap<String, Long>();
    
    /** Representation of symbols. <symbol name, value> */
    private Map<String, Long> fSymbols = new LinkedHashMap<String, Long>();
    
    /** Image that needs to be downloaded to the device memory in non secure world */
    private ImageCommand fNonSecureImageCommand = IMAGE_COMMAND_UNDEFINED;
    
    /** Image that needs to be downloaded to the device memory */
    private ImageCommand fImageCommand = IMAGE_COMMAND_UNDEFINED;
    
    /**
     * Adds symbol. If nonSecure is true then it is added to fNonSecureSymbols, otherwise it is added to fSymbols.
     * 
     * @param name
     *            Symbol name.
     * @param value
     *            Symbol value.
     * @param nonSecure
     *            True if the symbol is non secure.
     */
    public void addSymbol(String name, long value, boolean nonSecure)
    {
        if (nonSecure) {
            // Putting a name that already exists replaces its value.
            fNonSecureSymbols.put(name, value);
        }
        else {
            fSymbols.put(name, value);
        }
    }
    
    /**
     * If nonSecure is true then all non secure symbols are returned, otherwise all secure symbols are returned.
     * 
     * @param nonSecure
     *            True if non secure symbols are requested otherwise false.
     * @return Unmodifiable view of the requested symbols.
     */
    public Map<String, Long> getSymbols(boolean nonSecure)
    {
        // Read-only view of the live map, so later addSymbol calls show through it.
        return (nonSecure ? Collections.unmodifiableMap(fNonSecureSymbols) : Collections.unmodifiableMap(fSymbols));
    }
    
    /**
     * If nonSecure is true then command is stored to fNonSecureImageCommand, otherwise it is stored to fImageCommand
     * 
     * @param command
     *            Command to set.
     * @param path
     *            Path to set.
     * @param nonSecure
     *            True if non secure image, otherwise secure.
     */
    public void setImageCommand(String command, String path, boolean nonSecure)
    {
        if (nonSecure) {
            // Only one image per security world is kept; a later call replaces the earlier one.
            fNonSecureImageCommand = new ImageCommand(command, path);
        }
        else {
            fImageCommand = new ImageCommand(command, path);
        }
    }
    
    /**
     * If nonSecure is true then returns the command of fNonSecureImageCommand otherwise of fImageCommand
     * 
     * @param nonSecure
     *            True if non secure image is requested otherwise false.
     * @return command type.
     */
    public String getImageCommand(boolean nonSecure)
    {
        // Returns null while no image command has been set, because the sentinel holds null
        // values.
        return (nonSecure ? fNonSecureImageCommand.getCommand() : fImageCommand.getCommand());
    }
    
    /**
     * If nonSecure is true then returns the path of fNonSecureImageCommand otherwise of fImageCommand
     * 
     * @param nonSecure
     *            True if non secure image is requested otherwise false.
     * @return image path.
     */
    public String getImagePath(boolean nonSecure)
    {
        return (nonSecure ? fNonSecureImageCommand.getPath() : fImageCommand.getPath());
    }
    
    /**
     * Writes content of this object to provided {@link OutputStream}. Symbols and images are written to stream.
     * 
     * @param outStream
     *            Output stream where to write the report.
     * @throws CoreException
     */
    public void writeStream(OutputStream outStream) throws CoreException
    {
        try {
            DdscBootloader bootloaderApi = createDdscBootloader();
            // Marshalling is validated against the bundle schema, so invalid content fails here as
            // JAXBException.
            synchronized (DdscBootloaderProcessor.class) {
                getMarshaller().marshal(bootloaderApi, outStream);
            }
        }
        catch (MalformedURLException | JAXBException | SAXException e) {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, "Error writing API description", e)); //$NON-NLS-1$
        }
    }
    
    /**
     * Reads content of provided {@link InputStream} and parses it into this object.
     * 
     * @param inStream
     *            Input stream to process.
     * @throws CoreException
     */
    public void readStream(InputStream inStream) throws CoreException
    {
        try {
            // The unmarshaller validates against the schema. The cast assumes the root element is
            // ddscBootloader.
            DdscBootloader bootloaderApi;
            synchronized (DdscBootloaderProcessor.class) {
                bootloaderApi = (DdscBootloader) getUnmarshaller().unmarshal(inStream);
            }
            // State is replaced only after a successful parse, so a failed read leaves the
            // previous content intact.
            extractDdscBootloader(bootloaderApi);
        }
        catch (MalformedURLException | JAXBException | SAXException e) {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, "Error reading API description", e)); //$NON-NLS-1$
        }
    }
    
    /**
     * Extracts symbols and images to this object
     * 
     * @param bootloaderApi
     *            {@link DdscBootloader} API to process.
     */
    private void extractDdscBootloader(DdscBootloader bootloaderApi)
    {
        // Clears the previous state first so a read replaces content rather than merging into it.
        fSymbols.clear();
        fNonSecureSymbols.clear();
        fImageCommand = IMAGE_COMMAND_UNDEFINED;
        fNonSecureImageCommand = IMAGE_COMMAND_UNDEFINED;
        
        // A document without a symbols element yields no symbols, because getSymbols() is then
        // null.
        for (SymbolType symbol : bootloaderApi.getSymbols() == null ? Collections.<SymbolType> emptyList() : bootloaderApi.getSymbols().getSymbol()) {
            // Any security value other than N, including an absent one, is treated as secure.
            if (SecurityType.N.equals(symbol.getSecurity())) {
                // Long.decode accepts decimal, 0x-prefixed hex and 0-prefixed octal; for example
                // "0x00001000" gives 4096. An unparsable value throws NumberFormatException, which
                // readStream does not catch.
                fNonSecureSymbols.put(symbol.getName(), decodeValue(symbol.getValue()));
            }
            else {
                fSymbols.put(symbol.getName(), decodeValue(symbol.getValue()));
            }
        }
        // A document without an images element yields no images. When several images share a
        // security world, the last one wins.
        for (ImageType image : bootloaderApi.getImages() == null ? Collections.<ImageType> emptyList() : bootloaderApi.getImages().getImage()) {
            if (SecurityType.N.equals(image.getSecurity())) {
                fNonSecureImageCommand = new ImageCommand(image.getValue(), image.getPath());
            }
            else {
                fImageCommand = new ImageCommand(image.getValue(), image.getPath());
            }
        }
    }
    
    /**
     * Decodes a symbol value; 0x-prefixed hex is read as unsigned 64 bits.
     * 
     * @param value
     *            Value to decode.
     * @return Decoded value.
     */
    private static long decodeValue(String value)
    {
        if (value.startsWith("0x") || value.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
            return Long.parseUnsignedLong(value.substring(2), 16);
        }
        return Long.decode(value);
    }
    
    /**
     * Creates {@link DdscBootloader} API object.
     * 
     * @return {@link DdscBootloader} API object.
     */
    private DdscBootloader createDdscBootloader()
    {
        ObjectFactory factory = new ObjectFactory();
        DdscBootloader api = factory.createDdscBootloader();
        // Symbols before images
        api.setSymbols(factory.createSymbolsType());
        // Secure symbols.
        for (Entry<String, Long> entry : fSymbols.entrySet()) {
            SymbolType specSymbol = factory.createSymbolType();
            specSymbol.setName(entry.getKey());
            // Pads to at least 8 hex digits, for example 4096 becomes "0x00001000". Negative
            // values print as 16 hex digits, which decodeValue reads back.
            specSymbol.setValue(String.format("0x%08X", entry.getValue())); //$NON-NLS-1$
            api.getSymbols().getSymbol().add(specSymbol);
        }
        // Non secure symbols
        for (Entry<String, Long> entry : fNonSecureSymbols.entrySet()) {
            SymbolType specSymbol = factory.createSymbolType();
            specSymbol.setName(entry.getKey());
            specSymbol.setValue(String.format("0x%08X", entry.getValue())); //$NON-NLS-1$
            // Secure symbols are written without a security attribute, and reading treats that as
            // secure.
            specSymbol.setSecurity(SecurityType.N);
            api.getSymbols().getSymbol().add(specSymbol);
        }
        api.setImages(factory.createImagesType());
        // Images
        // Secure images
        if (!IMAGE_COMMAND_UNDEFINED.equals(fImageCommand)) {
            ImageType timage = factory.createImageType();
            timage.setValue(fImageCommand.getCommand());
            timage.setPath(fImageCommand.getPath());
            api.getImages().getImage().add(timage);
        }
        // Non secure images
        if (!IMAGE_COMMAND_UNDEFINED.equals(fNonSecureImageCommand)) {
            ImageType timage = factory.createImageType();
            timage.setValue(fNonSecureImageCommand.getCommand());
            timage.setPath(fNonSecureImageCommand.getPath());
            timage.setSecurity(SecurityType.N);
            api.getImages().getImage().add(timage);
        }
        return api;
    }
    
    /**
     * @return JAXB {@link JAXBContext}
     * @throws JAXBException
     */
    private synchronized JAXBContext getJaxbContext() throws JAXBException
    {
        if (fJaxbContext == null) {
            // Create JAXBContext from the ObjectFactory class of the JAXB package
            fJaxbContext = ContextFactory.createContext(new Class[] { com.velrator.cdt.ddsc.bootloader.internal.jaxb.ObjectFactory.class }, null);
        }
        return fJaxbContext;
    }
    
    /**
     * @return JAXB Marshaller.
     * @throws MalformedURLException
     * @throws JAXBException
     * @throws SAXException
     */
    private synchronized Marshaller getMarshaller() throws MalformedURLException, JAXBException, SAXException
    {
        if (fMarshaller == null) {
            // Marshaller from context.
            fMarshaller = getJaxbContext().createMarshaller();
            // Indents the written XML; this does not affect validation.
            fMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Schema for marshalling.
            SchemaFactory xmlSchemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // A platform: URL can only be resolved inside a running Eclipse platform.
            URL schemaUrl = new URL(SCHEMA_URI);
            // The schema is loaded once and stays cached together with the marshaller.
            Schema schema = xmlSchemaFactory.newSchema(schemaUrl);
            fMarshaller.setSchema(schema);
            
        }
        return fMarshaller;
    }
    
    /**
     * @return JAXB Unmarshaller.
     * @throws MalformedURLException
     * @throws JAXBException
     * @throws SAXException
     */
    private synchronized Unmarshaller getUnmarshaller() throws MalformedURLException, JAXBException, SAXException
    {
        if (fUnmarshaller == null) {
            // Unmarshaller from context.
            fUnmarshaller = getJaxbContext().createUnmarshaller();
            // Schema for unmarshalling.
            SchemaFactory xmlSchemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // Same schema as used for writing, so reading accepts exactly what writing produces.
            URL schemaUrl = new URL(SCHEMA_URI);
            Schema schema = xmlSchemaFactory.newSchema(schemaUrl);
            fUnmarshaller.setSchema(schema);
        }
        return fUnmarshaller;
    }
    
}
