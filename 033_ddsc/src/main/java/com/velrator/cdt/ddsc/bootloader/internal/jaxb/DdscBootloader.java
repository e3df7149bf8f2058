package com.velrator.cdt.ddsc.bootloader.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="symbols" minOccurs="0"/>
 *         &lt;element ref="images" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "symbols", "images" })
@XmlRootElement(name = "ddscBootloader")
public class DdscBootloader
{
    
    // Both fields stay null when the element is absent, since the schema marks symbols and images
    // minOccurs="0"; callers must check before dereferencing.
    protected SymbolsType symbols;
    protected ImagesType images;
    
    /**
     * Gets the value of the symbols property.
     * 
     * @return possible object is {@link SymbolsType }
     * 
     */
    public SymbolsType getSymbols()
    {
        // Returns null when the document had no symbols element.
        return symbols;
    }
    
    /**
     * Sets the value of the symbols property.
     * 
     * @param value allowed object is {@link SymbolsType }
     * 
     */
    public void setSymbols(SymbolsType value)
    {
        this.symbols = value;
    }
    
    /**
     * Gets the value of the images property.
     * 
     * @return possible object is {@link ImagesType }
     * 
     */
    public ImagesType getImages()
    {
        // Returns null when the document had no images element.
        return images;
    }
    
    /**
     * Sets the value of the images property.
     * 
     * @param value allowed object is {@link ImagesType }
     * 
     */
    public void setImages(ImagesType value)
    {
        // A null value leaves the images element out when marshalling.
        this.images = value;
    }
    
}
