/*
 * Holds one write constraint bound to XML by JAXB, which reads and writes the protected fields
 * directly in the element order set by propOrder, with a nested Range for the bounds.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "writeConstraintType", propOrder = { "writeAsRead", "useEnumeratedValues", "range" })
public class WriteConstraintType {

    // Wrapper Booleans let an absent element stay null, apart from false.
    protected Boolean writeAsRead;
    protected Boolean useEnumeratedValues;
    protected Range range;

    // May return null when the element was never set.
    public Boolean isWriteAsRead() {
        return writeAsRead;
    }

    public void setWriteAsRead(Boolean value) {
        this.writeAsRead = value;
    }

    public Boolean isUseEnumeratedValues() {
        return useEnumeratedValues;
    }

    public void setUseEnumeratedValues(Boolean value) {
        this.useEnumeratedValues = value;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range value) {
        this.range = value;
    }

    // An empty type name makes Range an anonymous type nested inside writeConstraintType.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "minimum", "maximum" })
    public static class Range {

        // Both bounds stay text, passed through unparsed, and are marked required in the schema.
        @XmlElement(required = true)
        protected String minimum;
        @XmlElement(required = true)
        protected String maximum;

        public String getMinimum() {
            return minimum;
        }

        public void setMinimum(String value) {
            this.minimum = value;
        }

        public String getMaximum() {
            return maximum;
        }

        public void setMaximum(String value) {
            this.maximum = value;
        }
    }

}
