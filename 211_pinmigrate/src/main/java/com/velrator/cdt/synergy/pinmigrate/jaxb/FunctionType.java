/*
 * JAXB-bound model of a "functionType" XML element, with nested static classes for the features,
 * clocks, signals, events and memory-regions wrapper elements, each holding a list of
 * attribute-only entries. The function list holds further FunctionType objects, so functions nest
 * to any depth and are unmarshalled as a tree. List properties have no setters: callers change the
 * live list that the getter returns, and that list is what gets marshalled. Unset optional
 * attributes stay null.
 */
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
 * With field access, JAXB binds the annotated fields directly rather than going through the
 * getters and setters below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "functionType", propOrder = {
    "features",
    "clocks",
    "signals",
    "events",
    "memoryRegions",
    "function"
})
public class FunctionType {

    protected Features features;
    protected Clocks clocks;
    // Unlike features, clocks and events, signals is a list, so the signals wrapper element may
    // occur several times, each occurrence becoming its own Signals object.
    protected List<Signals> signals;
    protected Events events;
    protected MemoryRegions memoryRegions;
    // Child function elements reuse this class, which makes the model recursive.
    protected List<FunctionType> function;
    @XmlAttribute(name = "functionFref")
    protected String functionFref;
    @XmlAttribute(name = "baseAddress")
    protected String baseAddress;
    @XmlAttribute(name = "addressOffset")
    protected String addressOffset;
    // Declared as Long rather than Integer because unsignedInt ranges up to 4294967295, above
    // Integer.MAX_VALUE of 2147483647. It stays null when the attribute is absent.
    @XmlAttribute(name = "channel")
    @XmlSchemaType(name = "unsignedInt")
    protected Long channel;
    @XmlAttribute(name = "mstp")
    protected String mstp;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "instanceName")
    protected String instanceName;

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features value) {
        this.features = value;
    }

    public Clocks getClocks() {
        return clocks;
    }

    public void setClocks(Clocks value) {
        this.clocks = value;
    }

    // Creates the list on first call, so it never returns null. Adding to or removing from the
    // returned list changes what is marshalled, because there is no setter.
    public List<Signals> getSignals() {
        if (signals == null) {
            signals = new ArrayList<Signals>();
        }
        return this.signals;
    }

    public Events getEvents() {
        return events;
    }

    public void setEvents(Events value) {
        this.events = value;
    }

    public MemoryRegions getMemoryRegions() {
        return memoryRegions;
    }

    public void setMemoryRegions(MemoryRegions value) {
        this.memoryRegions = value;
    }

    // Same lazy creation as getSignals. An empty result means this function has no nested
    // functions.
    public List<FunctionType> getFunction() {
        if (function == null) {
            function = new ArrayList<FunctionType>();
        }
        return this.function;
    }

    public String getFunctionFref() {
        return functionFref;
    }

    public void setFunctionFref(String value) {
        this.functionFref = value;
    }

    public String getBaseAddress() {
        return baseAddress;
    }

    public void setBaseAddress(String value) {
        this.baseAddress = value;
    }

    public String getAddressOffset() {
        return addressOffset;
    }

    public void setAddressOffset(String value) {
        this.addressOffset = value;
    }

    public Long getChannel() {
        return channel;
    }

    public void setChannel(Long value) {
        this.channel = value;
    }

    public String getMstp() {
        return mstp;
    }

    public void setMstp(String value) {
        this.mstp = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String value) {
        this.instanceName = value;
    }

    // Wrapper for the clocks element. The empty type name makes it an anonymous schema type owned
    // by this element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "clock"
    })
    public static class Clocks {

        // required=true marks clock as mandatory in a generated schema, but without schema
        // validation JAXB does not reject a clocks element that has no clock children.
        @XmlElement(required = true)
        protected List<ClockSubscriptionType> clock;

        public List<ClockSubscriptionType> getClock() {
            if (clock == null) {
                clock = new ArrayList<ClockSubscriptionType>();
            }
            return this.clock;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "event"
    })
    public static class Events {

        @XmlElement(required = true)
        protected List<Events.Event> event;

        public List<Events.Event> getEvent() {
            if (event == null) {
                event = new ArrayList<Events.Event>();
            }
            return this.event;
        }

        // Each event carries only attributes, with no child elements.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Event {

            /**
             * The one required event attribute. The rest are optional and map to null when absent.
             */
            @XmlAttribute(name = "eventFref", required = true)
            protected String eventFref;
            @XmlAttribute(name = "value")
            @XmlSchemaType(name = "unsignedInt")
            protected Long value;
            /**
             * Boolean rather than boolean, so an absent attribute (null) can be told apart from an
             * explicit false.
             */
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

            public String getEventFref() {
                return eventFref;
            }

            public void setEventFref(String value) {
                this.eventFref = value;
            }

            public Long getValue() {
                return value;
            }

            public void setValue(Long value) {
                this.value = value;
            }

            /**
             * Returns the Boolean wrapper, which may be null. Using it directly in a condition
             * unboxes it and throws NullPointerException when the attribute was absent.
             */
            public Boolean isNvic() {
                return nvic;
            }

            public void setNvic(Boolean value) {
                this.nvic = value;
            }

            public Boolean isDmac() {
                return dmac;
            }

            public void setDmac(Boolean value) {
                this.dmac = value;
            }

            public Boolean isElc() {
                return elc;
            }

            public void setElc(Boolean value) {
                this.elc = value;
            }

            public Boolean isSnooze() {
                return snooze;
            }

            public void setSnooze(Boolean value) {
                this.snooze = value;
            }

            public Boolean isWakeup() {
                return wakeup;
            }

            public void setWakeup(Boolean value) {
                this.wakeup = value;
            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "feature"
    })
    public static class Features {

        @XmlElement(required = true)
        protected List<Features.Feature> feature;

        public List<Features.Feature> getFeature() {
            if (feature == null) {
                feature = new ArrayList<Features.Feature>();
            }
            return this.feature;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Feature {

            /**
             * Both attributes are required, and the value is kept as raw text, with no conversion
             * to a number or boolean.
             */
            @XmlAttribute(name = "featureFref", required = true)
            protected String featureFref;
            @XmlAttribute(name = "value", required = true)
            protected String value;

            public String getFeatureFref() {
                return featureFref;
            }

            public void setFeatureFref(String value) {
                this.featureFref = value;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "memoryRegion"
    })
    public static class MemoryRegions {

        // No required flag here, so an empty memoryRegions element is valid.
        protected List<MemoryRegions.MemoryRegion> memoryRegion;

        public List<MemoryRegions.MemoryRegion> getMemoryRegion() {
            if (memoryRegion == null) {
                memoryRegion = new ArrayList<MemoryRegions.MemoryRegion>();
            }
            return this.memoryRegion;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "waitState"
        })
        public static class MemoryRegion {

            protected List<MemoryRegions.MemoryRegion.WaitState> waitState;
            // The four required attributes use primitive long. If one is absent, its field keeps
            // the default 0. For example, a region with no eraseSize reads as eraseSize 0, just
            // like an explicit "0".
            @XmlAttribute(name = "startAddress", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long startAddress;
            @XmlAttribute(name = "size", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long size;
            @XmlAttribute(name = "writeSize", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long writeSize;
            @XmlAttribute(name = "eraseSize", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long eraseSize;
            // The optional attributes use Long, so null signals absence, in contrast with the
            // primitive fields above.
            @XmlAttribute(name = "dim")
            @XmlSchemaType(name = "unsignedInt")
            protected Long dim;
            @XmlAttribute(name = "stepSize")
            @XmlSchemaType(name = "unsignedInt")
            protected Long stepSize;
            // The XML name comes from the annotation, PEStartAddress, not from the field name
            // peStartAddress. Renaming the field does not change the XML.
            @XmlAttribute(name = "PEStartAddress")
            @XmlSchemaType(name = "unsignedInt")
            protected Long peStartAddress;

            // Lazily created like the other lists. A region may have no wait states.
            public List<MemoryRegions.MemoryRegion.WaitState> getWaitState() {
                if (waitState == null) {
                    waitState = new ArrayList<MemoryRegions.MemoryRegion.WaitState>();
                }
                return this.waitState;
            }

            public long getStartAddress() {
                return startAddress;
            }

            public void setStartAddress(long value) {
                this.startAddress = value;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long value) {
                this.size = value;
            }

            public long getWriteSize() {
                return writeSize;
            }

            public void setWriteSize(long value) {
                this.writeSize = value;
            }

            public long getEraseSize() {
                return eraseSize;
            }

            public void setEraseSize(long value) {
                this.eraseSize = value;
            }

            public Long getDim() {
                return dim;
            }

            public void setDim(Long value) {
                this.dim = value;
            }

            public Long getStepSize() {
                return stepSize;
            }

            public void setStepSize(Long value) {
                this.stepSize = value;
            }

            public Long getPEStartAddress() {
                return peStartAddress;
            }

            public void setPEStartAddress(Long value) {
                this.peStartAddress = value;
            }

            // Both attributes are optional, so either getter may return null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class WaitState {

                @XmlAttribute(name = "threshold")
                @XmlSchemaType(name = "unsignedInt")
                protected Long threshold;
                @XmlAttribute(name = "value")
                @XmlSchemaType(name = "unsignedInt")
                protected Long value;

                public Long getThreshold() {
                    return threshold;
                }

                public void setThreshold(Long value) {
                    this.threshold = value;
                }

                public Long getValue() {
                    return value;
                }

                public void setValue(Long value) {
                    this.value = value;
                }

            }

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "signal"
    })
    public static class Signals {

        // The same wrapper pattern as Clocks, with signal marked required in the schema.
        @XmlElement(required = true)
        protected List<Signals.Signal> signal;

        public List<Signals.Signal> getSignal() {
            if (signal == null) {
                signal = new ArrayList<Signals.Signal>();
            }
            return this.signal;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Signal {

            /**
             * signalFref is the only required signal attribute.
             */
            @XmlAttribute(name = "signalFref", required = true)
            protected String signalFref;
            /**
             * Long covers the full unsignedInt range, and null means no index was given.
             */
            @XmlAttribute(name = "index")
            @XmlSchemaType(name = "unsignedInt")
            protected Long index;
            @XmlAttribute(name = "internalRef")
            protected String internalRef;
            @XmlAttribute(name = "portRef")
            protected String portRef;
            @XmlAttribute(name = "phyRef")
            protected String phyRef;
            @XmlAttribute(name = "muxOption")
            protected String muxOption;
            /**
             * psel is a Boolean flag, while the separate psel_value attribute carries text. The
             * two are independent attributes, and either may be absent.
             */
            @XmlAttribute(name = "psel")
            protected Boolean psel;
            /**
             * The underscore name in XML maps to the camel-case field. Only the annotation's name
             * decides the attribute written.
             */
            @XmlAttribute(name = "psel_value")
            protected String pselValue;
            @XmlAttribute(name = "isel")
            protected Boolean isel;
            @XmlAttribute(name = "asel")
            protected Boolean asel;

            public String getSignalFref() {
                return signalFref;
            }

            public void setSignalFref(String value) {
                this.signalFref = value;
            }

            public Long getIndex() {
                return index;
            }

            public void setIndex(Long value) {
                this.index = value;
            }

            public String getInternalRef() {
                return internalRef;
            }

            public void setInternalRef(String value) {
                this.internalRef = value;
            }

            public String getPortRef() {
                return portRef;
            }

            public void setPortRef(String value) {
                this.portRef = value;
            }

            public String getPhyRef() {
                return phyRef;
            }

            public void setPhyRef(String value) {
                this.phyRef = value;
            }

            public String getMuxOption() {
                return muxOption;
            }

            public void setMuxOption(String value) {
                this.muxOption = value;
            }

            /**
             * May return null when psel is absent.
             */
            public Boolean isPsel() {
                return psel;
            }

            public void setPsel(Boolean value) {
                this.psel = value;
            }

            public String getPselValue() {
                return pselValue;
            }

            public void setPselValue(String value) {
                this.pselValue = value;
            }

            public Boolean isIsel() {
                return isel;
            }

            public void setIsel(Boolean value) {
                this.isel = value;
            }

            public Boolean isAsel() {
                return asel;
            }

            public void setAsel(Boolean value) {
                this.asel = value;
            }

        }

    }

}
