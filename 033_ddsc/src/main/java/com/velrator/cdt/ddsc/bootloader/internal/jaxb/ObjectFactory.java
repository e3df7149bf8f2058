package com.velrator.cdt.ddsc.bootloader.internal.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.velrator.cdt.ddsc.bootloader.internal.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    
    /**
     * Create a new instance of the generated class by the ObjectFactory.
     */
    public ObjectFactory()
    {
    }
    
    /**
     * Create an instance of {@link DdscBootloader}
     * 
     */
    public DdscBootloader createDdscBootloader()
    {
        // Root element object, with symbols and images initially null.
        return new DdscBootloader();
    }
    
    /**
     * Create an instance of {@link SymbolsType}
     * 
     */
    public SymbolsType createSymbolsType()
    {
        // Its symbol list starts out null and is created on the first getSymbol call.
        return new SymbolsType();
    }
    
    /**
     * Create an instance of {@link ImagesType}
     * 
     */
    public ImagesType createImagesType()
    {
        // Its image list starts out null and is created on the first getImage call.
        return new ImagesType();
    }
    
    /**
     * Create an instance of {@link SymbolType}
     * 
     */
    public SymbolType createSymbolType()
    {
        // Fields stay unset until assigned by the caller.
        return new SymbolType();
    }
    
    /**
     * Create an instance of {@link ImageType}
     * 
     */
    public ImageType createImageType()
    {
        // Fields stay unset until assigned by the caller.
        return new ImageType();
    }
    
}
