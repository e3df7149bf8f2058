package com.velrator.cdt.ddsc.bootloader.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for imageType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="imageType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="path" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="security" type="{}securityType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "imageType", propOrder = { "value" })
public class ImageType
{
    
    @XmlValue
    protected String value;
    @XmlAttribute(name = "path")
    protected String path;
    @XmlAttribute(name = "security")
    protected SecurityType security;
    
    /**
     * Gets the value of the value property (the image command).
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue()
    {
        return value;
    }
    
    /**
     * Sets the value of the value property (the image command).
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setValue(String value)
    {
        this.value = value;
    }
    
    /**
     * Gets the value of the path property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPath()
    {
        return path;
    }
    
    /**
     * Sets the value of the path property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPath(String value)
    {
        this.path = value;
    }
    
    /**
     * Gets the value of the security property.
     * 
     * @return possible object is {@link SecurityType }
     * 
     */
    public SecurityType getSecurity()
    {
        return security;
    }
    
    /**
     * Sets the value of the security property.
     * 
     * @param value allowed object is {@link SecurityType }
     * 
     */
    public void setSecurity(SecurityType value)
    {
        this.security = value;
    }
    
}
