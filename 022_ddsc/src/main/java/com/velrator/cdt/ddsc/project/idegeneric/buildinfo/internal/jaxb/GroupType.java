package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex type that stores a folder.
 * 
 * <p>Java class for groupType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="groupType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="group" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}groupType" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="path" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}filePathType" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="name" use="required" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}iarIdentityType" />
 *       <attribute name="build" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="relRoot" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="customBuildTool" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "groupType", propOrder = {
    "group",
    "path"
})
public class GroupType {

    // Nested groups of this same type let folders form a tree of any depth.
    protected List<GroupType> group;
    // Only file paths directly in this folder are listed here; deeper files sit in the nested
    // groups.
    protected List<FilePathType> path;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // A Boolean wrapper; null leaves the build attribute out.
    @XmlAttribute(name = "build")
    protected Boolean build;
    @XmlAttribute(name = "relRoot")
    protected String relRoot;
    @XmlAttribute(name = "customBuildTool")
    protected String customBuildTool;

    /**
     * Gets the value of the group property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the group property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link GroupType }
     * 
     * 
     */
    public List<GroupType> getGroup() {
        // Created lazily; an untouched list writes no nested group elements.
        if (group == null) {
            group = new ArrayList<GroupType>();
        }
        return this.group;
    }

    /**
     * Gets the value of the path property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the path property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPath().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link FilePathType }
     * 
     * 
     */
    public List<FilePathType> getPath() {
        // Created lazily; an untouched list writes no path elements.
        if (path == null) {
            path = new ArrayList<FilePathType>();
        }
        return this.path;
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
     * Gets the value of the build property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isBuild() {
        // May be null, so unbox it only after a null check.
        return build;
    }

    /**
     * Sets the value of the build property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setBuild(Boolean value) {
        this.build = value;
    }

    /**
     * Gets the value of the relRoot property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRelRoot() {
        return relRoot;
    }

    /**
     * Sets the value of the relRoot property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRelRoot(String value) {
        this.relRoot = value;
    }

    /**
     * Gets the value of the customBuildTool property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustomBuildTool() {
        return customBuildTool;
    }

    /**
     * Sets the value of the customBuildTool property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustomBuildTool(String value) {
        this.customBuildTool = value;
    }

}
