package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex type that stores all customBuildTools 
 * 
 * <p>Java class for customBuildToolsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="customBuildToolsType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="customBuildTool" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}customBuildToolType" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customBuildToolsType", propOrder = {
    "customBuildTool"
})
public class CustomBuildToolsType {

    // Each entry becomes one customBuildTool element, written in list order.
    @XmlElement(required = true)
    protected List<CustomBuildToolType> customBuildTool;

    /**
     * Gets the value of the customBuildTool property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the customBuildTool property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCustomBuildTool().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CustomBuildToolType }
     * 
     * 
     */
    public List<CustomBuildToolType> getCustomBuildTool() {
        // Lazy creation means this getter never returns null.
        if (customBuildTool == null) {
            customBuildTool = new ArrayList<CustomBuildToolType>();
        }
        return this.customBuildTool;
    }

}
