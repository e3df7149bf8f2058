/*
 * Maps a zones element holding zone children; each zone holds assign children, and each assign
 * holds interrupt children, all in document order. A zone carries name, label, security, privilege
 * and class text. An assign names a memory, group or peripheral and carries access text plus
 * uninit and dma flags. An interrupt carries five required text attributes. Each list is created
 * on first access by its getter and then edited in place, because none of them has a setter.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ZonesType complex type.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZonesType", propOrder = {
    "zone"
})
public class ZonesType {

    // Unannotated, so each zone element fills one entry in document order; the field is null until
    // a zone is read or getZone is called.
    protected List<ZonesType.Zone> zone;

    // Returns the same live list on every call. An empty zones element and an untouched new
    // instance both give an empty list.
    public List<ZonesType.Zone> getZone() {
        if (this.zone == null) {
            this.zone = new ArrayList<ZonesType.Zone>();
        }
        return this.zone;
    }

    // Binds one zone: its assign children in order, plus attributes for its name and labels. The
    // required name is still null if the attribute is absent and no schema validation runs.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "assign"
    })
    public static class Zone {

        protected List<ZonesType.Zone.Assign> assign;

        @XmlAttribute(name = "name", required = true)
        protected String name;

        @XmlAttribute(name = "info")
        protected String info;

        // Pname and Dname keep their capital letters only in the annotations; the annotation
        // string decides the XML spelling.
        @XmlAttribute(name = "Pname")
        protected String pname;

        @XmlAttribute(name = "Dname")
        protected String dname;

        // Whitespace in security and privilege is collapsed while reading, so " a  b" becomes "a
        // b"; name and info are kept exactly as read.
        @XmlAttribute(name = "security")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String security;

        @XmlAttribute(name = "privilege")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String privilege;

        // class is a reserved word in Java, so this attribute lands in a field named clazz, with
        // getClazz and setClazz to match.
        @XmlAttribute(name = "class")
        protected String clazz;

        // Creates the list lazily. Since there is no setter, callers add assign entries to the
        // returned list.
        public List<ZonesType.Zone.Assign> getAssign() {
            if (this.assign == null) {
                this.assign = new ArrayList<ZonesType.Zone.Assign>();
            }
            return this.assign;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getInfo() {
            return this.info;
        }

        public void setInfo(String value) {
            this.info = value;
        }

        public String getPname() {
            return this.pname;
        }

        public void setPname(String value) {
            this.pname = value;
        }

        public String getDname() {
            return this.dname;
        }

        public void setDname(String value) {
            this.dname = value;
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

        public String getClazz() {
            return this.clazz;
        }

        public void setClazz(String value) {
            this.clazz = value;
        }

        // Binds one assign child. Memory, group and peripheral are independent optional
        // attributes, and nothing here requires exactly one of them to be set.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "interrupt"
        })
        public static class Assign {

            // Unannotated, so it maps to interrupt child elements; it stays null until they are
            // read or getInterrupt creates it.
            protected List<ZonesType.Zone.Assign.Interrupt> interrupt;

            @XmlAttribute(name = "memory")
            protected String memory;

            @XmlAttribute(name = "group")
            protected String group;

            @XmlAttribute(name = "peripheral")
            protected String peripheral;

            @XmlAttribute(name = "access")
            protected String access;

            @XmlAttribute(name = "Pname")
            protected String pname;

            @XmlAttribute(name = "security")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String security;

            @XmlAttribute(name = "privilege")
            @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
            protected String privilege;

            // Null when the attribute is absent, so callers must handle null before unboxing; the
            // same applies to dma.
            @XmlAttribute(name = "uninit")
            protected Boolean uninit;

            @XmlAttribute(name = "dma")
            protected Boolean dma;

            // Never returns null. The returned list is the field that gets marshalled, so edits to
            // it are what end up in the output.
            public List<ZonesType.Zone.Assign.Interrupt> getInterrupt() {
                if (this.interrupt == null) {
                    this.interrupt = new ArrayList<ZonesType.Zone.Assign.Interrupt>();
                }
                return this.interrupt;
            }

            public String getMemory() {
                return this.memory;
            }

            public void setMemory(String value) {
                this.memory = value;
            }

            public String getGroup() {
                return this.group;
            }

            public void setGroup(String value) {
                this.group = value;
            }

            public String getPeripheral() {
                return this.peripheral;
            }

            public void setPeripheral(String value) {
                this.peripheral = value;
            }

            public String getAccess() {
                return this.access;
            }

            public void setAccess(String value) {
                this.access = value;
            }

            public String getPname() {
                return this.pname;
            }

            public void setPname(String value) {
                this.pname = value;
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

            public Boolean isUninit() {
                return this.uninit;
            }
            
            public void setUninit(Boolean value) {
                this.uninit = value;
            }

            public Boolean isDma() {
                return this.dma;
            }

            public void setDma(Boolean value) {
                this.dma = value;
            }

            // Binds one interrupt child whose five attributes are all marked required; any that
            // are absent still read as null unless schema validation is switched on.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Interrupt {

                @XmlAttribute(name = "name", required = true)
                protected String name;

                /**
                 * Kept as text, so a number written as 0x10 or as 16 is stored exactly as written
                 * and is not parsed or compared here.
                 */
                @XmlAttribute(name = "value", required = true)
                protected String value;

                @XmlAttribute(name = "info", required = true)
                protected String info;

                /**
                 * Security and privilege are whitespace-collapsed on read, the same as on Zone and
                 * Assign.
                 */
                @XmlAttribute(name = "security", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                protected String security;

                @XmlAttribute(name = "privilege", required = true)
                @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
                protected String privilege;

                public String getName() {
                    return this.name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                public String getValue() {
                    return this.value;
                }

                /**
                 * The parameter shares the field's name, so the this qualifier is what makes the
                 * assignment reach the field. Without it, the parameter would be assigned to
                 * itself.
                 */
                public void setValue(String value) {
                    this.value = value;
                }

                public String getInfo() {
                    return this.info;
                }

                public void setInfo(String value) {
                    this.info = value;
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

            }

        }

    }

}
