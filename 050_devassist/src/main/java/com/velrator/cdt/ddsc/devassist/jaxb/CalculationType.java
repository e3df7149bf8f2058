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
 * Java class for calculationType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="calculationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ssp" type="sspType" minOccurs="0"/>
 *         &lt;element name="platform" type="platformType" minOccurs="0"/>
 *         &lt;element name="moduleRef" type="moduleRefType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="device" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="input" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="initial" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="varname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="display" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="hidden" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="output" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="varname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="display" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="script" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="display" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "calculationType", propOrder = { "ssp", "platform", "moduleRef", "device", "input", "output", "description", "script" })
public class CalculationType {

    // Every unannotated field maps to a child element, written in the propOrder sequence on the
    // class, which must list each element field.
    protected SspType ssp;
    protected PlatformType platform;
    // Repeated moduleRef elements collect here in document order; unlike CodeTemplateType, each
    // entry is a ModuleRefType with no nested function list.
    protected List<ModuleRefType> moduleRef;
    // The schema asks for at least one device, but nothing here enforces it; an empty list is kept
    // as is.
    protected List<CalculationType.Device> device;
    // Input and output also have no lower bound enforced in code, so consumers should allow empty
    // lists.
    protected List<CalculationType.Input> input;
    protected List<CalculationType.Output> output;
    // Both description and script are required by the schema and still come back null when missing
    // from the document.
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String script;
    // display is the one required attribute; id and version may be null.
    @XmlAttribute(name = "display", required = true)
    protected String display;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "version")
    protected String version;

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
     * Objects of the following type(s) are allowed in the list {@link ModuleRefType }
     *
     *
     */
    public List<ModuleRefType> getModuleRef() {
        // Each list getter creates its list on first call, so it never returns null and adding to
        // the result changes this object directly.
        if (this.moduleRef == null) {
            this.moduleRef = new ArrayList<>();
        }
        return this.moduleRef;
    }

    /**
     * Gets the value of the device property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the device property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDevice().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CalculationType.Device }
     *
     *
     */
    public List<CalculationType.Device> getDevice() {
        if (this.device == null) {
            this.device = new ArrayList<>();
        }
        return this.device;
    }

    /**
     * Gets the value of the input property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the input property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getInput().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CalculationType.Input }
     *
     *
     */
    public List<CalculationType.Input> getInput() {
        if (this.input == null) {
            this.input = new ArrayList<>();
        }
        return this.input;
    }

    /**
     * Gets the value of the output property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the output property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getOutput().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CalculationType.Output }
     *
     *
     */
    public List<CalculationType.Output> getOutput() {
        if (this.output == null) {
            this.output = new ArrayList<>();
        }
        return this.output;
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
     * Gets the value of the script property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getScript() {
        return script;
    }

    /**
     * Sets the value of the script property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setScript(final String value) {
        this.script = value;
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
     *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Device {

        /**
         * Device carries only this attribute and no child elements, so its empty-named XmlType has
         * no propOrder.
         */
        @XmlAttribute(name = "name", required = true)
        protected String name;

        /**
         * Gets the value of the name property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setName(final String value) {
            this.name = value;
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
     *       &lt;sequence>
     *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="initial" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="varname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="display" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="hidden" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "description", "initial" })
    public static class Input {

        // Description must come before initial in the XML, as fixed by this class's propOrder.
        @XmlElement(required = true)
        protected String description;
        // Optional element; null when absent, which differs from an empty initial element that
        // yields an empty string.
        protected String initial;
        @XmlAttribute(name = "varname", required = true)
        protected String varname;
        @XmlAttribute(name = "display")
        protected String display;
        // Held as a string, not a boolean, so any parsing of its value is left to the caller.
        @XmlAttribute(name = "hidden")
        protected String hidden;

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
         * Gets the value of the initial property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getInitial() {
            return initial;
        }

        /**
         * Sets the value of the initial property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setInitial(final String value) {
            this.initial = value;
        }

        /**
         * Gets the value of the varname property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getVarname() {
            return varname;
        }

        /**
         * Sets the value of the varname property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setVarname(final String value) {
            this.varname = value;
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
         * Gets the value of the hidden property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getHidden() {
            return hidden;
        }

        /**
         * Sets the value of the hidden property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setHidden(final String value) {
            this.hidden = value;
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
     *       &lt;sequence>
     *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *       &lt;attribute name="varname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="display" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "description" })
    public static class Output {

        // Output has the same shape as Input without initial and hidden; keep the two in step if
        // the shared parts change.
        @XmlElement(required = true)
        protected String description;
        @XmlAttribute(name = "varname", required = true)
        protected String varname;
        @XmlAttribute(name = "display")
        protected String display;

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
         * Gets the value of the varname property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getVarname() {
            return varname;
        }

        /**
         * Sets the value of the varname property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setVarname(final String value) {
            this.varname = value;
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

    }

}
