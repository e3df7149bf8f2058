package com.velrator.cdt.ddsc.devassist.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for apiType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="apiType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="approval" type="approvalType" minOccurs="0"/>
 *         &lt;element name="ssp" type="sspType" minOccurs="0"/>
 *         &lt;element name="platform" type="platformType" minOccurs="0"/>
 *         &lt;element name="moduleRef" type="moduleRefType" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="function" type="apiFuncType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="group" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apiType", propOrder = { "approval", "ssp", "platform", "moduleRef", "description", "function" })
public class ApiType {

    // Field order here is free, but the element order on output follows propOrder, so a new
    // element must be added there too or the JAXB context will fail to build.
    protected ApprovalType approval;
    protected SspType ssp;
    protected PlatformType platform;
    protected ModuleRefType moduleRef;
    // Marked required in the schema, yet a document lacking it still unmarshals with this field
    // left null.
    @XmlElement(required = true)
    protected String description;
    // Left null until first read, so a document with no function elements and a fresh object look
    // the same through getFunction.
    protected List<ApiFuncType> function;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "group")
    protected String group;

    /**
     * Gets the value of the approval property.
     *
     * @return possible object is {@link ApprovalType }
     *
     */
    public ApprovalType getApproval() {
        return approval;
    }

    /**
     * Sets the value of the approval property.
     *
     * @param value
     *            allowed object is {@link ApprovalType }
     *
     */
    public void setApproval(final ApprovalType value) {
        this.approval = value;
    }

    /**
     * Gets the value of the ssp property.
     *
     * @return possible object is {@link SspType }
     *
     */
    public SspType getSsp() {
        return ssp;
    }

    /**
     * Sets the value of the ssp property.
     *
     * @param value
     *            allowed object is {@link SspType }
     *
     */
    public void setSsp(final SspType value) {
        this.ssp = value;
    }

    /**
     * Gets the value of the platform property.
     *
     * @return possible object is {@link PlatformType }
     *
     */
    public PlatformType getPlatform() {
        return platform;
    }

    /**
     * Sets the value of the platform property.
     *
     * @param value
     *            allowed object is {@link PlatformType }
     *
     */
    public void setPlatform(final PlatformType value) {
        this.platform = value;
    }

    /**
     * Gets the value of the moduleRef property.
     *
     * @return possible object is {@link ModuleRefType }
     *
     */
    public ModuleRefType getModuleRef() {
        return moduleRef;
    }

    /**
     * Sets the value of the moduleRef property.
     *
     * @param value
     *            allowed object is {@link ModuleRefType }
     *
     */
    public void setModuleRef(final ModuleRefType value) {
        this.moduleRef = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDescription(final String value) {
        this.description = value;
    }

    /**
     * Gets the value of the function property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the function property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getFunction().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ApiFuncType }
     *
     *
     */
    public List<ApiFuncType> getFunction() {
        // Lazy creation means callers never see null here, and reading the list alone is enough to
        // attach an empty list to this object.
        if (function == null) {
            function = new ArrayList<>();
        }
        return this.function;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setVersion(final String value) {
        this.version = value;
    }

    /**
     * Gets the value of the group property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setGroup(final String value) {
        this.group = value;
    }

}
