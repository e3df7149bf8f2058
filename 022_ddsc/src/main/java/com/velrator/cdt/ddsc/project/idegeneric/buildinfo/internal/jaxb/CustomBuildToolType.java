package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Complex type that stores a definition of a 'customBuildTool' definition
 * 
 * <p>Java class for customBuildToolType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="customBuildToolType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="fileExtensions" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}customBuildExtensionsType"/>
 *         <element name="command" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}customBuildCommandType"/>
 *         <element name="output" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}customBuildPathsType"/>
 *         <element name="additionalInput" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}customBuildPathsType" minOccurs="0"/>
 *         <element name="hasPrio" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="name" use="required" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}iarIdentityType" />
 *       <attribute name="atRoot" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customBuildToolType", propOrder = {
    "fileExtensions",
    "command",
    "output",
    "additionalInput",
    "hasPrio"
})
public class CustomBuildToolType {

    // Holds all extensions in one string, stored as read from the XML and not split here.
    @XmlElement(required = true)
    protected String fileExtensions;
    @XmlElement(required = true)
    protected String command;
    @XmlElement(required = true)
    protected CustomBuildPathsType output;
    // Optional element; null leaves it out.
    protected CustomBuildPathsType additionalInput;
    // A Boolean wrapper so that null can mean absent. Callers that unbox it must check for null
    // first.
    protected Boolean hasPrio;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // A Boolean wrapper; null omits the attribute.
    @XmlAttribute(name = "atRoot")
    protected Boolean atRoot;

    /**
     * Gets the value of the fileExtensions property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileExtensions() {
        return fileExtensions;
    }

    /**
     * Sets the value of the fileExtensions property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileExtensions(String value) {
        this.fileExtensions = value;
    }

    /**
     * Gets the value of the command property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the value of the command property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCommand(String value) {
        this.command = value;
    }

    /**
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link CustomBuildPathsType }
     *     
     */
    public CustomBuildPathsType getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomBuildPathsType }
     *     
     */
    public void setOutput(CustomBuildPathsType value) {
        this.output = value;
    }

    /**
     * Gets the value of the additionalInput property.
     * 
     * @return
     *     possible object is
     *     {@link CustomBuildPathsType }
     *     
     */
    public CustomBuildPathsType getAdditionalInput() {
        return additionalInput;
    }

    /**
     * Sets the value of the additionalInput property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomBuildPathsType }
     *     
     */
    public void setAdditionalInput(CustomBuildPathsType value) {
        this.additionalInput = value;
    }

    /**
     * Gets the value of the hasPrio property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHasPrio() {
        // May return null. Unboxing it straight into boolean throws NullPointerException.
        return hasPrio;
    }

    /**
     * Sets the value of the hasPrio property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHasPrio(Boolean value) {
        this.hasPrio = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the atRoot property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAtRoot() {
        // May return null when the attribute was absent in the XML.
        return atRoot;
    }

    /**
     * Sets the value of the atRoot property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAtRoot(Boolean value) {
        this.atRoot = value;
    }

}
