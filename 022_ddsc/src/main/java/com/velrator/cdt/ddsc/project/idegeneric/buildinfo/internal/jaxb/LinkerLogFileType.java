package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for linkerLogFileType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="linkerLogFileType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="generate" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "linkerLogFileType", propOrder = {
    "generate"
})
public class LinkerLogFileType {

    // A primitive, so the generate element is always marshalled. An untouched instance writes
    // false.
    protected boolean generate;

    /**
     * Gets the value of the generate property.
     * 
     */
    public boolean isGenerate() {
        return generate;
    }

    /**
     * Sets the value of the generate property.
     * 
     */
    public void setGenerate(boolean value) {
        this.generate = value;
    }

}
