package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für ResourcesType complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="ResourcesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="sau_init" type="{}SauInitType" minOccurs="0"/>
 *         &lt;element ref="{}memories" minOccurs="0"/>
 *         &lt;element ref="{}peripherals" minOccurs="0"/>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourcesType", propOrder = {})
public class ResourcesType {

    // Maps the child element "sau_init" to this field; without the explicit name JAXB would look
    // for an element called "sauInit" and leave this field null on read.
    @XmlElement(name = "sau_init")
    protected SauInitType sauInit;
    // Absent in the input means null here, since the schema marks memories as optional (minOccurs
    // 0) and no default object is created.
    protected Memories memories;
    // Null when the input has no peripherals element; callers must check before walking the list.
    protected Peripherals peripherals;

    /**
     * Ruft den Wert der sauInit-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link SauInitType }
     *
     */
    public SauInitType getSauInit() {
        return sauInit;
    }

    /**
     * Legt den Wert der sauInit-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link SauInitType }
     *
     */
    public void setSauInit(SauInitType value) {
        this.sauInit = value;
    }

    /**
     * Ruft den Wert der memories-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link Memories }
     *
     */
    public Memories getMemories() {
        return memories;
    }

    /**
     * Legt den Wert der memories-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link Memories }
     *
     */
    public void setMemories(Memories value) {
        this.memories = value;
    }

    /**
     * Ruft den Wert der peripherals-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link Peripherals }
     *
     */
    public Peripherals getPeripherals() {
        return peripherals;
    }

    /**
     * Legt den Wert der peripherals-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link Peripherals }
     *
     */
    public void setPeripherals(Peripherals value) {
        this.peripherals = value;
    }

    /**
     * <p>
     * Java-Klasse für anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;choice maxOccurs="unbounded" minOccurs="0">
     *         &lt;element ref="{}mpc"/>
     *         &lt;element ref="{}memory"/>
     *       &lt;/choice>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "mpcOrMemory" })
    public static class Memories {

        // Each child is bound to Mpc or Memory by its element name, and the list keeps them in
        // document order, interleaved as they were read. Adding an object of any other class to
        // this list cannot be written back as either element.
        @XmlElements({ @XmlElement(name = "mpc", type = Mpc.class), @XmlElement(name = "memory", type = Memory.class) })
        protected List<Object> mpcOrMemory;

        /**
         * Gets the value of the mpcOrMemory property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the mpcOrMemory property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getMpcOrMemory().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Memories.Mpc }
         * {@link Memories.Memory }
         * </p>
         *
         *
         */
        public List<Object> getMpcOrMemory() {
            // The list is created lazily, so a Memories read from an empty element, or built in
            // code, still gives callers an empty list rather than null.
            if (mpcOrMemory == null) {
                mpcOrMemory = new ArrayList<>();
            }
            // This is the live list held by the object, so adding or removing entries changes what
            // is written out.
            return this.mpcOrMemory;
        }

        /**
         * <p>
         * Java-Klasse für anonymous complex type.
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Memory {

            /**
             * Every attribute of Memory is kept as the raw text from the file. Numbers such as
             * start and size are not parsed here, so their format is not checked at this level.
             */
            @XmlAttribute(name = "parent")
            protected String parent;
            /**
             * The name, start and size attributes are marked required, which affects the generated
             * schema and validation only. Without validation a missing one is simply left null.
             */
            @XmlAttribute(name = "name", required = true)
            protected String name;
            /**
             * A type value that matches no constant of PhysicalTypeEnum is not kept as text; it
             * ends up null just as if the attribute were absent.
             */
            @XmlAttribute(name = "type")
            protected PhysicalTypeEnum type;
            @XmlAttribute(name = "start", required = true)
            protected String start;
            @XmlAttribute(name = "physical")
            protected String physical;
            @XmlAttribute(name = "size", required = true)
            protected String size;
            @XmlAttribute(name = "access")
            protected String access;
            /**
             * The collapsing adapter trims leading and trailing whitespace and squeezes inner runs
             * to one space, matching the xs:token type, so " a  b " reads as "a b".
             */
            @XmlAttribute(name = "security")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String security;
            /**
             * The same whitespace collapsing applies to privilege as to security.
             */
            @XmlAttribute(name = "privilege")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String privilege;
            /**
             * The flag attributes use the Boolean wrapper so that absent (null) stays distinct
             * from an explicit false. The accessors below return null as it is and apply no
             * default.
             */
            @XmlAttribute(name = "startup")
            protected Boolean startup;
            @XmlAttribute(name = "uninit")
            protected Boolean uninit;
            @XmlAttribute(name = "shared")
            protected Boolean shared;
            @XmlAttribute(name = "dma")
            protected Boolean dma;
            @XmlAttribute(name = "external")
            protected Boolean external;
            /**
             * The XML attribute name is "Pname" with a capital P; renaming it here would stop
             * existing files from binding to this field.
             */
            @XmlAttribute(name = "Pname")
            protected String pname;
            @XmlAttribute(name = "info")
            protected String info;
            /**
             * Maps the attribute "linker_control" onto the camel-case field name.
             */
            @XmlAttribute(name = "linker_control")
            protected String linkerControl;

            /**
             * Ruft den Wert der parent-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getParent() {
                return parent;
            }

            /**
             * Legt den Wert der parent-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setParent(String value) {
                this.parent = value;
            }

            /**
             * Ruft den Wert der name-Eigenschaft ab.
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
             * Legt den Wert der name-Eigenschaft fest.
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
             * Ruft den Wert der type-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link PhysicalTypeEnum }
             *
             */
            public PhysicalTypeEnum getType() {
                return type;
            }

            /**
             * Legt den Wert der type-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link PhysicalTypeEnum }
             *
             */
            public void setType(PhysicalTypeEnum value) {
                this.type = value;
            }

            /**
             * Ruft den Wert der start-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getStart() {
                return start;
            }

            /**
             * Legt den Wert der start-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setStart(String value) {
                this.start = value;
            }

            /**
             * Ruft den Wert der physical-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getPhysical() {
                return physical;
            }

            /**
             * Legt den Wert der physical-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setPhysical(String value) {
                this.physical = value;
            }

            /**
             * Ruft den Wert der size-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getSize() {
                return size;
            }

            /**
             * Legt den Wert der size-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setSize(String value) {
                this.size = value;
            }

            /**
             * Ruft den Wert der access-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getAccess() {
                return access;
            }

            /**
             * Legt den Wert der access-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setAccess(String value) {
                this.access = value;
            }

            /**
             * Ruft den Wert der security-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getSecurity() {
                return security;
            }

            /**
             * Legt den Wert der security-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setSecurity(String value) {
                this.security = value;
            }

            /**
             * Ruft den Wert der privilege-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getPrivilege() {
                return privilege;
            }

            /**
             * Legt den Wert der privilege-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setPrivilege(String value) {
                this.privilege = value;
            }

            /**
             * Ruft den Wert der startup-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isStartup() {
                // Returns null when the attribute was absent, so unboxing the result straight into
                // a boolean throws NullPointerException.
                return startup;
            }

            /**
             * Legt den Wert der startup-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setStartup(Boolean value) {
                this.startup = value;
            }

            /**
             * Ruft den Wert der uninit-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isUninit() {
                return uninit;
            }

            /**
             * Legt den Wert der uninit-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setUninit(Boolean value) {
                this.uninit = value;
            }

            /**
             * Ruft den Wert der shared-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isShared() {
                return shared;
            }

            /**
             * Legt den Wert der shared-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setShared(Boolean value) {
                this.shared = value;
            }

            /**
             * Ruft den Wert der dma-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isDma() {
                return dma;
            }

            /**
             * Legt den Wert der dma-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setDma(Boolean value) {
                this.dma = value;
            }

            /**
             * Ruft den Wert der external-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isExternal() {
                return external;
            }

            /**
             * Legt den Wert der external-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setExternal(Boolean value) {
                this.external = value;
            }

            /**
             * Ruft den Wert der pname-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getPname() {
                return pname;
            }

            /**
             * Legt den Wert der pname-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setPname(String value) {
                this.pname = value;
            }

            /**
             * Ruft den Wert der info-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getInfo() {
                return info;
            }

            /**
             * Legt den Wert der info-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setInfo(String value) {
                this.info = value;
            }

            /**
             * Ruft den Wert der linkerControl-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getLinkerControl() {
                return linkerControl;
            }

            /**
             * Legt den Wert der linkerControl-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setLinkerControl(String value) {
                this.linkerControl = value;
            }

        }


        /**
         * <p>
         * Java-Klasse für anonymous complex type.
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Mpc {

            /**
             * Mpc holds name, start, size and blk_size, all required and all kept as unparsed
             * strings.
             */
            @XmlAttribute(name = "name", required = true)
            protected String name;
            @XmlAttribute(name = "start", required = true)
            protected String start;
            @XmlAttribute(name = "size", required = true)
            protected String size;
            /**
             * Maps the attribute "blk_size" onto the field blkSize.
             */
            @XmlAttribute(name = "blk_size", required = true)
            protected String blkSize;
            @XmlAttribute(name = "type")
            protected MpcTypeEnum type;
            @XmlAttribute(name = "info")
            protected String info;

            /**
             * Ruft den Wert der name-Eigenschaft ab.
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
             * Legt den Wert der name-Eigenschaft fest.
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
             * Ruft den Wert der start-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getStart() {
                return start;
            }

            /**
             * Legt den Wert der start-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setStart(String value) {
                this.start = value;
            }

            /**
             * Ruft den Wert der size-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getSize() {
                return size;
            }

            /**
             * Legt den Wert der size-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setSize(String value) {
                this.size = value;
            }

            /**
             * Ruft den Wert der blkSize-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getBlkSize() {
                // Returned as the raw attribute text; any numeric meaning is left to the caller.
                return blkSize;
            }

            /**
             * Legt den Wert der blkSize-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setBlkSize(String value) {
                this.blkSize = value;
            }

            /**
             * Ruft den Wert der type-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link MpcTypeEnum }
             *
             */
            public MpcTypeEnum getType() {
                return type;
            }

            /**
             * Legt den Wert der type-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link MpcTypeEnum }
             *
             */
            public void setType(MpcTypeEnum value) {
                this.type = value;
            }

            /**
             * Ruft den Wert der info-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getInfo() {
                return info;
            }

            /**
             * Legt den Wert der info-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setInfo(String value) {
                this.info = value;
            }

        }

    }


    /**
     * <p>
     * Java-Klasse für anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;choice maxOccurs="unbounded" minOccurs="0">
     *         &lt;element ref="{}group"/>
     *         &lt;element ref="{}peripheral"/>
     *         &lt;element ref="{}setup"/>
     *       &lt;/choice>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "groupOrPeripheralOrSetup"
    })
    public static class Peripherals {

        // The group entry names the nested class ResourcesType.Peripherals.Group in full so it is
        // not confused with any other class called Group.
        @XmlElements({
            // Group, PeripheralType and SetupType are told apart only by element name, and their
            // order in the file is kept in the single list.
            @XmlElement(name = "group", type = ResourcesType.Peripherals.Group.class),
            @XmlElement(name = "peripheral", type = PeripheralType.class),
            @XmlElement(name = "setup", type = SetupType.class)
        })
        protected List<Object> groupOrPeripheralOrSetup;

        /**
         * Gets the value of the groupOrPeripheralOrSetup property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the groupOrPeripheralOrSetup property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getGroupOrPeripheralOrSetup().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ResourcesType.Peripherals.Group }
         * {@link PeripheralType }
         * {@link SetupType }
         * </p>
         *
         *
         */
        public List<Object> getGroupOrPeripheralOrSetup() {
            // The list is created lazily; it is never null when read through this accessor.
            if (groupOrPeripheralOrSetup == null) {
                groupOrPeripheralOrSetup = new ArrayList<>();
            }
            return this.groupOrPeripheralOrSetup;
        }


        /**
         * <p>
         * Java-Klasse für anonymous complex type.
         *
         * <p>
         * Das folgende Schemafragment gibt den erwarteten Content an, der in
         * dieser Klasse enthalten ist.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;choice maxOccurs="unbounded" minOccurs="0">
         *         &lt;element ref="{}peripheral"/>
         *         &lt;element ref="{}setup"/>
         *       &lt;/choice>
         *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="start_s" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="start_ns" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="physical" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="offset" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="size" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="shared" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="dma" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="external" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="Pname" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="access" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="security" type="{http://www.w3.org/2001/XMLSchema}token" />
         *       &lt;attribute name="privilege" type="{http://www.w3.org/2001/XMLSchema}token" />
         *       &lt;attribute name="info" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(
            name = "",
            propOrder = {
                "peripheralOrSetup"
            })
        public static class Group {

            // A Group may hold peripherals and setups but no nested groups, so nesting stops after
            // one level.
            @XmlElements({
                @XmlElement(name = "peripheral", type = PeripheralType.class),
                @XmlElement(name = "setup", type = SetupType.class)
            })
            protected List<Object> peripheralOrSetup;
            // The attributes follow the schema fragment above. Only name is marked required, and
            // every address or size value stays a string.
            @XmlAttribute(name = "name", required = true)
            protected String name;
            @XmlAttribute(name = "start")
            protected String start;
            // Maps the attribute "start_s" to startS; start_ns below maps to startNs in the same
            // way.
            @XmlAttribute(name = "start_s")
            protected String startS;
            @XmlAttribute(name = "start_ns")
            protected String startNs;
            @XmlAttribute(name = "physical")
            protected String physical;
            @XmlAttribute(name = "offset")
            protected String offset;
            @XmlAttribute(name = "size")
            protected String size;
            @XmlAttribute(name = "shared")
            protected Boolean shared;
            @XmlAttribute(name = "dma")
            protected Boolean dma;
            @XmlAttribute(name = "external")
            protected Boolean external;
            @XmlAttribute(name = "Pname")
            protected String pname;
            @XmlAttribute(name = "access")
            protected String access;
            // The security and privilege attributes are xs:token, so whitespace is collapsed when
            // they are read.
            @XmlAttribute(name = "security")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String security;
            @XmlAttribute(name = "privilege")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String privilege;
            @XmlAttribute(name = "info")
            protected String info;

            /**
             * Gets the value of the peripheralOrSetup property.
             *
             * <p>
             * This accessor method returns a reference to the live list, not a
             * snapshot. Therefore any modification you make to the returned
             * list will be present inside the JAXB object. This is why there is
             * not a <CODE>set</CODE> method for the peripheralOrSetup property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             *
             * <pre>
             * getPeripheralOrSetup().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link PeripheralType }
             * {@link SetupType }
             * </p>
             *
             *
             */
            public List<Object> getPeripheralOrSetup() {
                // Same lazy creation as the other list accessors: the result is empty rather than
                // null when there are no children.
                if (peripheralOrSetup == null) {
                    peripheralOrSetup = new ArrayList<>();
                }
                return this.peripheralOrSetup;
            }

            /**
             * Ruft den Wert der name-Eigenschaft ab.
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
             * Legt den Wert der name-Eigenschaft fest.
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
             * Ruft den Wert der start-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getStart() {
                return start;
            }

            /**
             * Legt den Wert der start-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setStart(String value) {
                this.start = value;
            }

            /**
             * Ruft den Wert der startS-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getStartS() {
                return startS;
            }

            /**
             * Legt den Wert der startS-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setStartS(String value) {
                this.startS = value;
            }

            /**
             * Ruft den Wert der startNs-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getStartNs() {
                return startNs;
            }

            /**
             * Legt den Wert der startNs-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setStartNs(String value) {
                this.startNs = value;
            }

            /**
             * Ruft den Wert der physical-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getPhysical() {
                return physical;
            }

            /**
             * Legt den Wert der physical-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setPhysical(String value) {
                this.physical = value;
            }

            /**
             * Ruft den Wert der offset-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getOffset() {
                return offset;
            }

            /**
             * Legt den Wert der offset-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setOffset(String value) {
                this.offset = value;
            }

            /**
             * Ruft den Wert der size-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getSize() {
                return size;
            }

            /**
             * Legt den Wert der size-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setSize(String value) {
                this.size = value;
            }

            /**
             * Ruft den Wert der shared-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isShared() {
                // Returns null when the attribute was not set; only SlotType applies a false
                // default.
                return shared;
            }

            /**
             * Legt den Wert der shared-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setShared(Boolean value) {
                this.shared = value;
            }

            /**
             * Ruft den Wert der dma-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isDma() {
                return dma;
            }

            /**
             * Legt den Wert der dma-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setDma(Boolean value) {
                this.dma = value;
            }

            /**
             * Ruft den Wert der external-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             *
             */
            public Boolean isExternal() {
                return external;
            }

            /**
             * Legt den Wert der external-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setExternal(Boolean value) {
                this.external = value;
            }

            /**
             * Ruft den Wert der pname-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getPname() {
                return pname;
            }

            /**
             * Legt den Wert der pname-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setPname(String value) {
                this.pname = value;
            }

            /**
             * Ruft den Wert der access-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getAccess() {
                return access;
            }

            /**
             * Legt den Wert der access-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setAccess(String value) {
                this.access = value;
            }

            /**
             * Ruft den Wert der security-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getSecurity() {
                return security;
            }

            /**
             * Legt den Wert der security-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setSecurity(String value) {
                this.security = value;
            }

            /**
             * Ruft den Wert der privilege-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getPrivilege() {
                return privilege;
            }

            /**
             * Legt den Wert der privilege-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setPrivilege(String value) {
                this.privilege = value;
            }

            /**
             * Ruft den Wert der info-Eigenschaft ab.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getInfo() {
                return info;
            }

            /**
             * Legt den Wert der info-Eigenschaft fest.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setInfo(String value) {
                this.info = value;
            }

        }
    }
}
