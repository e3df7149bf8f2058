/*
 * Describes an address range by its start and size attributes, both kept as text. Optional markers
 * flag the range as flash, RAM, peripheral or external memory. Ranges of the same type can nest to
 * any depth, so one instance can be the root of a tree. Each nested static class holds only the
 * attributes of its marker element.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rangeType", propOrder = {
    "flash",
    "ram",
    "peripheral",
    "external",
    "range"
})
public class RangeType {

    protected Flash flash;
    protected Ram ram;
    protected Peripheral peripheral;
    // Typed as Object, so callers receive whatever JAXB builds for this untyped element and must
    // not assume a specific class.
    protected Object external;
    // Recursive: each child is itself a RangeType that may hold further ranges, so walking the
    // whole tree needs recursion or a queue.
    protected List<RangeType> range;

    @XmlAttribute(name = "name")
    protected String name;

    // Required attributes held as strings; nothing here parses them or checks that start plus size
    // stays in range.
    @XmlAttribute(name = "start", required = true)
    protected String start;

    @XmlAttribute(name = "size", required = true)
    protected String size;



    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash value) {
        this.flash = value;
    }

    public Ram getRam() {
        return ram;
    }

    public void setRam(Ram value) {
        this.ram = value;
    }

    public Peripheral getPeripheral() {
        return peripheral;
    }

    public void setPeripheral(Peripheral value) {
        this.peripheral = value;
    }

    public Object getExternal() {
        return external;
    }

    public void setExternal(Object value) {
        this.external = value;
    }


    // Lazily creates and returns the live child list; an empty list marks a leaf range.
    public List<RangeType> getRange() {
        if (range == null) {
            range = new ArrayList<RangeType>();
        }
        return this.range;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String value) {
        this.start = value;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String value) {
        this.size = value;
    }

    // Flash marker whose writeSize and eraseSize attributes are required and whose waitStates and
    // checking are optional, all kept as text.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Flash {

        @XmlAttribute(name = "writeSize", required = true)
        protected String writeSize;
        @XmlAttribute(name = "eraseSize", required = true)
        protected String eraseSize;
        @XmlAttribute(name = "waitStates")
        protected String waitStates;
        @XmlAttribute(name = "checking")
        protected String checking;

        public String getWriteSize() {
            return writeSize;
        }

        public void setWriteSize(String value) {
            this.writeSize = value;
        }

        public String getEraseSize() {
            return eraseSize;
        }

        public void setEraseSize(String value) {
            this.eraseSize = value;
        }

        public String getWaitStates() {
            return waitStates;
        }

        public void setWaitStates(String value) {
            this.waitStates = value;
        }

        public String getChecking() {
            return checking;
        }

        public void setChecking(String value) {
            this.checking = value;
        }

    }

    // Carries only an optional wait-state value as text, which is null when the attribute is
    // absent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Peripheral {

        @XmlAttribute(name = "waitStates")
        protected String waitStates;

        public String getWaitStates() {
            return waitStates;
        }

        public void setWaitStates(String value) {
            this.waitStates = value;
        }

    }

    // RAM marker with three optional attributes, each null when missing from the element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Ram {

        @XmlAttribute(name = "waitStates")
        protected String waitStates;
        @XmlAttribute(name = "checking")
        protected String checking;
        @XmlAttribute(name = "mstp")
        protected String mstp;

        public String getWaitStates() {
            return waitStates;
        }

        public void setWaitStates(String value) {
            this.waitStates = value;
        }

        public String getChecking() {
            return checking;
        }

        public void setChecking(String value) {
            this.checking = value;
        }

        public String getMstp() {
            return mstp;
        }

        public void setMstp(String value) {
            this.mstp = value;
        }

    }

}
