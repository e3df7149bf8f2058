package com.velrator.cdt.ddsc.bootloader.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for imagesType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="imagesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="image" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "imagesType", propOrder = { "image" })
public class ImagesType
{
    
    // Stays null until first accessed through getImage, or until JAXB fills it from the image
    // elements it reads.
    protected List<ImageType> image;
    
    /**
     * Gets the value of the image property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the image property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getImage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ImageType }
     * 
     * 
     */
    public List<ImageType> getImage()
    {
        // Creates the list lazily, so callers always get a non-null list, even when no image
        // elements were present.
        if (image == null) {
            image = new ArrayList<ImageType>();
        }
        // Returns the field itself rather than a copy, so adding to the result changes what is
        // marshalled.
        return this.image;
    }
    
}
