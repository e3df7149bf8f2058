/*
 * Maps a partition element whose memory and peripheral children sit together in one list, in
 * document order. Memory carries a required name and size plus an optional parent, offset, start
 * and physical type, access, security and privilege text, and several optional flags. Peripheral
 * carries a required name, start addresses, size and access settings, and may hold slot children,
 * each with a name and secure and privilege flags. Every attribute is kept as read; no size or
 * address is parsed or checked here.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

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
 * Java class for PartitionType complex type.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartitionType", propOrder = {
    "memoryOrPeripheral"
})
public class PartitionType {
    
    // When reading, the element name picks the class. When writing, the runtime class of each
    // entry picks the element name, so a Memory becomes memory and a Peripheral becomes
    // peripheral. Callers must tell the entries apart with instanceof.
    @XmlElements({
        @XmlElement(name = "memory", type = Memory.class),
        @XmlElement(name = "peripheral", type = Peripheral.class)
    })
    protected List<Object> memoryOrPeripheral;

    // Creates the list on the first call and returns that same live list afterwards, so a
    // partition read with no children yields an empty list here rather than null.
    public List<Object> getMemoryOrPeripheral() {
        if (memoryOrPeripheral == null) {
            memoryOrPeripheral = new ArrayList<Object>();
        }
        return this.memoryOrPeripheral;
    }

    // Binds one memory child; every value comes from an attribute, and the element has no content
    // of its own.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Memory {

        @XmlAttribute(name = "parent")
        protected String parent;

        /**
         * Marked required in the binding, but the field is still null when the attribute is
         * missing and no schema validation runs.
         */
        @XmlAttribute(name = "name", required = true)
        protected String name;

        /**
         * Size, like offset and start, is held as raw text. A value such as 0x1000 is not parsed
         * here, so any arithmetic needs the caller to convert it first.
         */
        @XmlAttribute(name = "size", required = true)
        protected String size;

        @XmlAttribute(name = "offset")
        protected String offset;

        @XmlAttribute(name = "access")
        protected String access;

        /**
         * CollapsedStringAdapter trims the text and folds each inner run of whitespace into one
         * space while reading, so " a   b " is stored as "a b". Access and info have no such
         * adapter and keep their whitespace.
         */
        @XmlAttribute(name = "security")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String security;

        @XmlAttribute(name = "privilege")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String privilege;

        /**
         * These Boolean flags are null when the attribute is absent, which is distinct from false,
         * and the is-getters return that null unchanged.
         */
        @XmlAttribute(name = "startup")
        protected Boolean startup;

        @XmlAttribute(name = "fixed")
        protected Boolean fixed;

        @XmlAttribute(name = "uninit")
        protected Boolean uninit;

        @XmlAttribute(name = "shared")
        protected Boolean shared;

        @XmlAttribute(name = "dma")
        protected Boolean dma;

        /**
         * The annotation, not the field name, decides the XML spelling, so the attribute is read
         * as Pname with a capital P.
         */
        @XmlAttribute(name = "Pname")
        protected String pname;

        @XmlAttribute(name = "info")
        protected String info;

        /**
         * The underscore form linker_control exists only in the annotation; the field follows Java
         * naming.
         */
        @XmlAttribute(name = "linker_control")
        protected String linkerControl;

        @XmlAttribute(name = "start")
        protected String start;

        /**
         * Read through PhysicalTypeEnum, whose constant names also serve as the XML values RAM and
         * ROM.
         */
        @XmlAttribute(name = "type")
        protected PhysicalTypeEnum type;

        public String getParent() {
            return this.parent;
        }

        public void setParent(String value) {
            this.parent = value;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getSize() {
            return this.size;
        }

        public void setSize(String value) {
            this.size = value;
        }

        public String getOffset() {
            return this.offset;
        }

        public void setOffset(String value) {
            this.offset = value;
        }

        public String getAccess() {
            return this.access;
        }

        public void setAccess(String value) {
            this.access = value;
        }

        public String getSecurity() {
            return this.security;
        }

        public void setSecurity(String value) {
            this.security = value;
        }

        public String getPrivilege() {
            return this.privilege;
        }

        public void setPrivilege(String value) {
            this.privilege = value;
        }

        /**
         * Returns the wrapper, so a caller writing if (m.isStartup()) on a memory without that
         * attribute gets a NullPointerException from unboxing.
         */
        public Boolean isStartup() {
            return this.startup;
        }

        public void setStartup(Boolean value) {
            this.startup = value;
        }

        public Boolean isFixed() {
            return this.fixed;
        }

        public void setFixed(Boolean value) {
            this.fixed = value;
        }

        public Boolean isUninit() {
            return this.uninit;
        }

        public void setUninit(Boolean value) {
            this.uninit = value;
        }

        public Boolean isShared() {
            return this.shared;
        }

        public void setShared(Boolean value) {
            this.shared = value;
        }

        public Boolean isDma() {
            return this.dma;
        }

        public void setDma(Boolean value) {
            this.dma = value;
        }

        public String getPname() {
            return this.pname;
        }

        public void setPname(String value) {
            this.pname = value;
        }

        public String getInfo() {
            return this.info;
        }
        
        public void setInfo(String value) {
            this.info = value;
        }

        public String getLinkerControl() {
            return this.linkerControl;
        }

        public void setLinkerControl(String value) {
            this.linkerControl = value;
        }

        public String getStart() {
            return this.start;
        }

        public void setStart(String value) {
            this.start = value;
        }

        public PhysicalTypeEnum getType() {
            return this.type;
        }

        public void setType(PhysicalTypeEnum value) {
            this.type = value;
        }

    }

    // Binds one peripheral child. Slot is its only child element; everything else is an attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "slot"
    })
    public static class Peripheral {

        // Unannotated, so FIELD access maps it to repeated slot elements. It stays null until a
        // slot is read or getSlot is called.
        protected List<PartitionType.Peripheral.Slot> slot;

        @XmlAttribute(name = "name", required = true)
        protected String name;

        @XmlAttribute(name = "group")
        protected String group;

        @XmlAttribute(name = "start")
        protected String start;

        // start_s and start_ns are separate attributes from start. All three are raw text, and
        // nothing here enforces any link between them.
        @XmlAttribute(name = "start_s")
        protected String startS;

        @XmlAttribute(name = "start_ns")
        protected String startNs;

        @XmlAttribute(name = "shared")
        protected Boolean shared;

        @XmlAttribute(name = "dma")
        protected Boolean dma;

        @XmlAttribute(name = "external")
        protected Boolean external;

        @XmlAttribute(name = "access")
        protected String access;

        // Security and privilege are collapsed on read as in Memory, while access keeps its text
        // untouched.
        @XmlAttribute(name = "security")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String security;

        @XmlAttribute(name = "privilege")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String privilege;

        @XmlAttribute(name = "info")
        protected String info;

        @XmlAttribute(name = "offset")
        protected String offset;

        @XmlAttribute(name = "size")
        protected String size;

        @XmlAttribute(name = "slot_name")
        protected String slotName;

        // Read through SlotTypeEnum, whose XML values are s, p and sp; it sits beside slotName,
        // which is plain text.
        @XmlAttribute(name = "slot_type")
        protected SlotTypeEnum slotType;

        // Creates the list lazily, so it never returns null. Changes made to the returned list are
        // what get written back.
        public List<PartitionType.Peripheral.Slot> getSlot() {
            if (this.slot == null) {
                this.slot = new ArrayList<PartitionType.Peripheral.Slot>();
            }
            return this.slot;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getGroup() {
            return this.group;
        }

        public void setGroup(String value) {
            this.group = value;
        }

        public String getStart() {
            return this.start;
        }
        
        public void setStart(String value) {
            this.start = value;
        }

        public String getStartS() {
            return this.startS;
        }

        public void setStartS(String value) {
            this.startS = value;
        }

        public String getStartNs() {
            return this.startNs;
        }

        public void setStartNs(String value) {
            this.startNs = value;
        }

        public Boolean isShared() {
            return this.shared;
        }

        public void setShared(Boolean value) {
            this.shared = value;
        }

        public Boolean isDma() {
            return this.dma;
        }

        public void setDma(Boolean value) {
            this.dma = value;
        }

        public Boolean isExternal() {
            return this.external;
        }

        public void setExternal(Boolean value) {
            this.external = value;
        }

        public String getAccess() {
            return this.access;
        }

        public void setAccess(String value) {
            this.access = value;
        }

        public String getSecurity() {
            return this.security;
        }

        public void setSecurity(String value) {
            this.security = value;
        }

        public String getPrivilege() {
            return this.privilege;
        }

        public void setPrivilege(String value) {
            this.privilege = value;
        }

        public String getInfo() {
            return this.info;
        }

        public void setInfo(String value) {
            this.info = value;
        }

        public String getOffset() {
            return this.offset;
        }

        public void setOffset(String value) {
            this.offset = value;
        }

        public String getSize() {
            return this.size;
        }

        public void setSize(String value) {
            this.size = value;
        }

        public String getSlotName() {
            return this.slotName;
        }

        public void setSlotName(String value) {
            this.slotName = value;
        }

        public SlotTypeEnum getSlotType() {
            return this.slotType;
        }

        public void setSlotType(SlotTypeEnum value) {
            this.slotType = value;
        }

        // Binds one slot child: a required name plus secure and privilege flags that are null when
        // absent. Here privilege is a Boolean, unlike the collapsed privilege text on Peripheral
        // and Memory.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Slot {

            @XmlAttribute(name = "name", required = true)
            protected String name;

            @XmlAttribute(name = "secure")
            protected Boolean secure;

            @XmlAttribute(name = "privilege")
            protected Boolean privilege;

            public String getName() {
                return this.name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public Boolean isSecure() {
                return this.secure;
            }

            public void setSecure(Boolean value) {
                this.secure = value;
            }

            /**
             * Returns null for a slot with no privilege attribute; Boolean.TRUE.equals treats an
             * absent value as false without unboxing.
             */
            public Boolean isPrivilege() {
                return this.privilege;
            }

            public void setPrivilege(Boolean value) {
                this.privilege = value;
            }

        }

    }

}
