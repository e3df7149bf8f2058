package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for accessType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="accessType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="read-only"/>
 *     &lt;enumeration value="write-only"/>
 *     &lt;enumeration value="read-write"/>
 *     &lt;enumeration value="writeOnce"/>
 *     &lt;enumeration value="read-writeOnce"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "accessType")
@XmlEnum
public enum AccessType {

    /**
     * The XML text is the schema literal; writeOnce values have no hyphen, so names don't map to
     * values by a simple rule.
     */
    @XmlEnumValue("read-only")
    READ_ONLY("read-only"),
    @XmlEnumValue("write-only")
    WRITE_ONLY("write-only"),
    @XmlEnumValue("read-write")
    READ_WRITE("read-write"),
    @XmlEnumValue("writeOnce")
    WRITE_ONCE("writeOnce"),
    @XmlEnumValue("read-writeOnce")
    READ_WRITE_ONCE("read-writeOnce");
    private final String value;

    AccessType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact, case-sensitive XML text, not the constant name; any other input, null
     * included, throws IllegalArgumentException.
     */
    public static AccessType fromValue(String v) {
        for (AccessType c: AccessType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
