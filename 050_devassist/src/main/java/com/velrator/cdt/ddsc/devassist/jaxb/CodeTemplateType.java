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
 * Java class for codeTemplateType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="codeTemplateType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="approval" type="approvalType" minOccurs="0"/>
 *         &lt;element name="ssp" type="sspType" minOccurs="0"/>
 *         &lt;element name="platform" type="platformType" minOccurs="0"/>
 *         &lt;element name="moduleRef" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="function" type="apiFuncRefType" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="content" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="display" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="category" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlType(name = "codeTemplateType", propOrder = { "source", "approval", "ssp", "platform", "moduleRef", "content" })
public class CodeTemplateType {

    // Source and ModuleRef are nested classes because the schema declares them as anonymous types
    // inside codeTemplateType.
    protected CodeTemplateType.Source source;
    protected ApprovalType approval;
    protected SspType ssp;
    protected PlatformType platform;
    // Declared as a List although the schema allows at most one moduleRef here; the list keeps
    // whatever occurrences the document holds.
    protected List<CodeTemplateType.ModuleRef> moduleRef;
    // content is required by the schema but is left null when the element is missing.
    @XmlElement(required = true)
    protected String content;
    // display is the only required attribute; id, category, version and group may all be null.
    @XmlAttribute(name = "display", required = true)
    protected String display;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "category")
    protected String category;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "group")
    protected String group;

    /**
     * Gets the value of the source property.
     *
     * @return possible object is {@link CodeTemplateType.Source }
     *
     */
    public CodeTemplateType.Source getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     *
     * @param value
     *            allowed object is {@link CodeTemplateType.Source }
     *
     */
    public void setSource(final CodeTemplateType.Source value) {
        this.source = value;
    }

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
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the moduleRef property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getModuleRef().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CodeTemplateType.ModuleRef }
     *
     *
     */
    public List<CodeTemplateType.ModuleRef> getModuleRef() {
        // Created on first access, so the getter never returns null and the returned list is the
        // stored one, not a copy.
        if (this.moduleRef == null) {
            this.moduleRef = new ArrayList<>();
        }
        return this.moduleRef;
    }

    /**
     * Gets the value of the content property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setContent(final String value) {
        this.content = value;
    }

    /**
     * Gets the value of the display property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDisplay() {
        return display;
    }

    /**
     * Sets the value of the display property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDisplay(final String value) {
        this.display = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setId(final String value) {
        this.id = value;
    }

    /**
     * Gets the value of the category property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCategory(final String value) {
        this.category = value;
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
     *         &lt;element name="function" type="apiFuncRefType" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "function" })
    public static class ModuleRef {

        // Function references use ApiFuncRefType, not ApiFuncType, so this list holds references
        // rather than full function definitions.
        protected List<ApiFuncRefType> function;
        @XmlAttribute(name = "id", required = true)
        protected String id;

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
         * Objects of the following type(s) are allowed in the list {@link ApiFuncRefType }
         *
         *
         */
        public List<ApiFuncRefType> getFunction() {
            // Created lazily; an object read from XML with no function elements gets its empty
            // list only when this is first called.
            if (function == null) {
                function = new ArrayList<>();
            }
            return this.function;
        }

        /**
         * Gets the value of the id property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the value of the id property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setId(final String value) {
            this.id = value;
        }

    }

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
     *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Source {

        /**
         * Source has only this attribute, so it serializes as an empty element carrying id.
         */
        @XmlAttribute(name = "id", required = true)
        protected String id;

        /**
         * Gets the value of the id property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the value of the id property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setId(final String value) {
            this.id = value;
        }

    }

}
