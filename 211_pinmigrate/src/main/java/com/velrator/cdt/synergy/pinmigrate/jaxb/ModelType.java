package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for modelType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "modelType", propOrder = {
    "features",
    "filterCode",
    "registers",
    "signals",
    "events",
    "clocks"
})
public class ModelType {

    // Element order on the wire follows the propOrder list on the class, not the order of these
    // fields, so a renamed or reordered field must be matched there. A null child element is left
    // out when marshalled.
    protected ModelType.Features features;
    protected String filterCode;
    // Declared as the nested ModelType.Registers, which extends RegistersType and adds the
    // blockSize attribute, so a plain RegistersType cannot be assigned here.
    protected Registers registers;
    protected ModelType.Signals signals;
    protected ModelType.Events events;
    protected ModelType.Clocks clocks;
    // Every attribute is held in a wrapper type, so null means "absent in the XML" and stays
    // distinct from an explicit false, zero or empty string.
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "ipName")
    @XmlSchemaType(name = "anySimpleType")
    protected String ipName;
    // Typed Long because an XML unsignedInt can go up to 4294967295, which does not fit in an int;
    // values from 0 to that bound round-trip unchanged.
    @XmlAttribute(name = "channelsMax")
    @XmlSchemaType(name = "unsignedInt")
    protected Long channelsMax;
    // Unboxing this Boolean into a boolean throws NullPointerException when the attribute was
    // absent, so check for null first.
    @XmlAttribute(name = "common")
    protected Boolean common;

    /**
     * Gets the value of the features property.
     * 
     * @return
     *     possible object is
     *     {@link ModelType.Features }
     *     
     */
    public ModelType.Features getFeatures() {
        // Returns the field itself, so changes through the returned object change this model.
        return features;
    }

    /**
     * Sets the value of the features property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModelType.Features }
     *     
     */
    public void setFeatures(ModelType.Features value) {
        this.features = value;
    }

    /**
     * Gets the value of the filterCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterCode() {
        return filterCode;
    }

    /**
     * Sets the value of the filterCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterCode(String value) {
        this.filterCode = value;
    }

    /**
     * Gets the value of the registers property.
     * 
     * @return
     *     possible object is
     *     {@link ModelType.Registers }
     *     
     */
    public Registers getRegisters() {
        return registers;
    }

    /**
     * Sets the value of the registers property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModelType.Registers }
     *     
     */
    public void setRegisters(Registers value) {
        this.registers = value;
    }

    /**
     * Gets the value of the signals property.
     * 
     * @return
     *     possible object is
     *     {@link ModelType.Signals }
     *     
     */
    public ModelType.Signals getSignals() {
        return signals;
    }

    /**
     * Sets the value of the signals property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModelType.Signals }
     *     
     */
    public void setSignals(ModelType.Signals value) {
        this.signals = value;
    }

    /**
     * Gets the value of the events property.
     * 
     * @return
     *     possible object is
     *     {@link ModelType.Events }
     *     
     */
    public ModelType.Events getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModelType.Events }
     *     
     */
    public void setEvents(ModelType.Events value) {
        this.events = value;
    }

    /**
     * Gets the value of the clocks property.
     * 
     * @return
     *     possible object is
     *     {@link ModelType.Clocks }
     *     
     */
    public ModelType.Clocks getClocks() {
        return clocks;
    }

    /**
     * Sets the value of the clocks property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModelType.Clocks }
     *     
     */
    public void setClocks(ModelType.Clocks value) {
        this.clocks = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the ipName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIpName() {
        return ipName;
    }

    /**
     * Sets the value of the ipName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIpName(String value) {
        this.ipName = value;
    }

    /**
     * Gets the value of the channelsMax property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getChannelsMax() {
        return channelsMax;
    }

    /**
     * Sets the value of the channelsMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setChannelsMax(Long value) {
        this.channelsMax = value;
    }

    /**
     * Gets the value of the common property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCommon() {
        // The getter is named isCommon rather than getCommon but still returns a Boolean that may
        // be null; it is not a primitive flag.
        return common;
    }

    /**
     * Sets the value of the common property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCommon(Boolean value) {
        this.common = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "clock"
    })
    public static class Clocks {

        // required=true is only schema metadata: an empty or missing list is still accepted on
        // read, and nothing here enforces at least one entry.
        @XmlElement(required = true)
        protected List<ModelType.Clocks.Clock> clock;

        /**
         * Gets the value of the clock property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the clock property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getClock().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ModelType.Clocks.Clock }
         * 
         * 
         */
        public List<ModelType.Clocks.Clock> getClock() {
            // The list is created on first access, so callers never get null. An absent element
            // and an empty one look the same here, and merely calling the getter on a fresh object
            // allocates an empty list.
            if (clock == null) {
                clock = new ArrayList<ModelType.Clocks.Clock>();
            }
            return this.clock;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Clock {

            /**
             * Marked required, but nothing in this class sets or checks it, so a Clock built in
             * code can carry a null name.
             */
            @XmlAttribute(name = "name", required = true)
            protected String name;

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

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "event"
    })
    public static class Events {

        @XmlElement(required = true)
        protected List<ModelType.Events.Event> event;

        /**
         * Gets the value of the event property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the event property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEvent().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ModelType.Events.Event }
         * 
         * 
         */
        public List<ModelType.Events.Event> getEvent() {
            // Lazily created so that callers can add events with getEvent().add(...) without a
            // setter, and never see null.
            if (event == null) {
                event = new ArrayList<ModelType.Events.Event>();
            }
            return this.event;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "description"
        })
        public static class Event {

            // No XmlElement annotation is present, so it maps to repeated "description" child
            // elements by default; zero entries are allowed.
            protected List<Description> description;
            @XmlAttribute(name = "name", required = true)
            protected String name;
            // Values must match a constant of EventEdgeType; during unmarshalling an unknown text
            // does not map to a constant, and this field is left null.
            @XmlAttribute(name = "type", required = true)
            protected EventEdgeType type;
            // The routing flags nvic, dmac, elc, snooze and wakeup are all optional; null means
            // the attribute was not given, so read them with a null check.
            @XmlAttribute(name = "nvic")
            protected Boolean nvic;
            @XmlAttribute(name = "dmac")
            protected Boolean dmac;
            @XmlAttribute(name = "elc")
            protected Boolean elc;
            @XmlAttribute(name = "snooze")
            protected Boolean snooze;
            @XmlAttribute(name = "wakeup")
            protected Boolean wakeup;

            /**
             * Gets the value of the description property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the description property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getDescription().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Description }
             * 
             * 
             */
            public List<Description> getDescription() {
                // Same lazy creation as the other list getters: it never returns null, and
                // additions go straight into this event.
                if (description == null) {
                    description = new ArrayList<Description>();
                }
                return this.description;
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
             * Gets the value of the type property.
             * 
             * @return
             *     possible object is
             *     {@link EventEdgeType }
             *     
             */
            public EventEdgeType getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             * 
             * @param value
             *     allowed object is
             *     {@link EventEdgeType }
             *     
             */
            public void setType(EventEdgeType value) {
                this.type = value;
            }

            /**
             * Gets the value of the nvic property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isNvic() {
                return nvic;
            }

            /**
             * Sets the value of the nvic property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setNvic(Boolean value) {
                this.nvic = value;
            }

            /**
             * Gets the value of the dmac property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isDmac() {
                return dmac;
            }

            /**
             * Sets the value of the dmac property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setDmac(Boolean value) {
                this.dmac = value;
            }

            /**
             * Gets the value of the elc property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isElc() {
                return elc;
            }

            /**
             * Sets the value of the elc property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setElc(Boolean value) {
                this.elc = value;
            }

            /**
             * Gets the value of the snooze property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isSnooze() {
                return snooze;
            }

            /**
             * Sets the value of the snooze property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setSnooze(Boolean value) {
                this.snooze = value;
            }

            /**
             * Gets the value of the wakeup property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isWakeup() {
                return wakeup;
            }

            /**
             * Sets the value of the wakeup property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setWakeup(Boolean value) {
                this.wakeup = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "feature"
    })
    public static class Features {

        // Holds the feature entries in document order; an ArrayList keeps duplicates and does not
        // check names for uniqueness.
        @XmlElement(required = true)
        protected List<ModelType.Features.Feature> feature;

        /**
         * Gets the value of the feature property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the feature property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getFeature().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ModelType.Features.Feature }
         * 
         * 
         */
        public List<ModelType.Features.Feature> getFeature() {
            // Created on first call so the live list can be filled in place; it is never null
            // after this.
            if (feature == null) {
                feature = new ArrayList<ModelType.Features.Feature>();
            }
            return this.feature;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Feature {

            @XmlAttribute(name = "name", required = true)
            protected String name;
            /**
             * The field is named _default because "default" is a Java keyword; the XML attribute
             * is still "default", and the accessors are getDefault and setDefault.
             */
            @XmlAttribute(name = "default", required = true)
            protected String _default;
            /**
             * Here description is a single optional attribute string, unlike Event and Signal,
             * where description is a list of child elements.
             */
            @XmlAttribute(name = "description")
            protected String description;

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
             * Gets the value of the default property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDefault() {
                return _default;
            }

            /**
             * Sets the value of the default property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDefault(String value) {
                this._default = value;
            }

            /**
             * Gets the value of the description property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDescription() {
                return description;
            }

            /**
             * Sets the value of the description property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDescription(String value) {
                this.description = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Registers
        extends RegistersType
    {

        /**
         * Kept as a String with no numeric type in the schema binding, so any format of size text
         * passes through unparsed.
         */
        @XmlAttribute(name = "blockSize")
        protected String blockSize;

        /**
         * Gets the value of the blockSize property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBlockSize() {
            return blockSize;
        }

        /**
         * Sets the value of the blockSize property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBlockSize(String value) {
            this.blockSize = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "signal"
    })
    public static class Signals {

        @XmlElement(required = true)
        protected List<ModelType.Signals.Signal> signal;

        /**
         * Gets the value of the signal property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the signal property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSignal().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ModelType.Signals.Signal }
         * 
         * 
         */
        public List<ModelType.Signals.Signal> getSignal() {
            // Never returns null; the list made here is the one that is marshalled, so filling it
            // is how signals are added.
            if (signal == null) {
                signal = new ArrayList<ModelType.Signals.Signal>();
            }
            return this.signal;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "description"
        })
        public static class Signal {

            // Optional repeated child elements, created on demand by getDescription.
            protected List<Description> description;
            @XmlAttribute(name = "name", required = true)
            protected String name;
            // type and direction are required attributes that bind to enums; a text that is not in
            // the enum leaves the field null after unmarshalling.
            @XmlAttribute(name = "type", required = true)
            protected SignalType type;
            @XmlAttribute(name = "direction", required = true)
            protected SignalDirectionType direction;
            // maxIndex and minIndex are both unsignedInt held as Long, with null meaning absent.
            // Nothing here checks that minIndex is at most maxIndex.
            @XmlAttribute(name = "maxIndex")
            @XmlSchemaType(name = "unsignedInt")
            protected Long maxIndex;
            @XmlAttribute(name = "minIndex")
            @XmlSchemaType(name = "unsignedInt")
            protected Long minIndex;
            // psel is a Boolean flag, and pselValue is its separate string attribute "psel_value";
            // the two are independent and not kept in step here.
            @XmlAttribute(name = "psel")
            protected Boolean psel;
            @XmlAttribute(name = "psel_value")
            protected String pselValue;
            @XmlAttribute(name = "isel")
            protected Boolean isel;
            @XmlAttribute(name = "asel")
            protected Boolean asel;
            // Only a name string; nothing in this class resolves it to another Signal or checks
            // that such a signal exists.
            @XmlAttribute(name = "cloneOf")
            protected String cloneOf;

            /**
             * Gets the value of the description property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the description property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getDescription().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Description }
             * 
             * 
             */
            public List<Description> getDescription() {
                // Lazily created; it never returns null.
                if (description == null) {
                    description = new ArrayList<Description>();
                }
                return this.description;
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
             * Gets the value of the type property.
             * 
             * @return
             *     possible object is
             *     {@link SignalType }
             *     
             */
            public SignalType getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             * 
             * @param value
             *     allowed object is
             *     {@link SignalType }
             *     
             */
            public void setType(SignalType value) {
                this.type = value;
            }

            /**
             * Gets the value of the direction property.
             * 
             * @return
             *     possible object is
             *     {@link SignalDirectionType }
             *     
             */
            public SignalDirectionType getDirection() {
                return direction;
            }

            /**
             * Sets the value of the direction property.
             * 
             * @param value
             *     allowed object is
             *     {@link SignalDirectionType }
             *     
             */
            public void setDirection(SignalDirectionType value) {
                this.direction = value;
            }

            /**
             * Gets the value of the maxIndex property.
             * 
             * @return
             *     possible object is
             *     {@link Long }
             *     
             */
            public Long getMaxIndex() {
                return maxIndex;
            }

            /**
             * Sets the value of the maxIndex property.
             * 
             * @param value
             *     allowed object is
             *     {@link Long }
             *     
             */
            public void setMaxIndex(Long value) {
                this.maxIndex = value;
            }

            /**
             * Gets the value of the minIndex property.
             * 
             * @return
             *     possible object is
             *     {@link Long }
             *     
             */
            public Long getMinIndex() {
                return minIndex;
            }

            /**
             * Sets the value of the minIndex property.
             * 
             * @param value
             *     allowed object is
             *     {@link Long }
             *     
             */
            public void setMinIndex(Long value) {
                this.minIndex = value;
            }

            /**
             * Gets the value of the psel property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isPsel() {
                return psel;
            }

            /**
             * Sets the value of the psel property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setPsel(Boolean value) {
                this.psel = value;
            }

            /**
             * Gets the value of the pselValue property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPselValue() {
                return pselValue;
            }

            /**
             * Sets the value of the pselValue property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPselValue(String value) {
                this.pselValue = value;
            }

            /**
             * Gets the value of the isel property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isIsel() {
                return isel;
            }

            /**
             * Sets the value of the isel property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setIsel(Boolean value) {
                this.isel = value;
            }

            /**
             * Gets the value of the asel property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isAsel() {
                return asel;
            }

            /**
             * Sets the value of the asel property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setAsel(Boolean value) {
                this.asel = value;
            }

            /**
             * Gets the value of the cloneOf property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCloneOf() {
                return cloneOf;
            }

            /**
             * Sets the value of the cloneOf property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCloneOf(String value) {
                this.cloneOf = value;
            }

        }

    }

}
