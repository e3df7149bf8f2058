package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for clockTransformationKind.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="clockTransformationKind">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Multiply"/>
 *     &lt;enumeration value="Divide"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "clockTransformationKind")
@XmlEnum
public enum ClockTransformationKind {


    /**
     * Multiply
     * 
     */
    @XmlEnumValue("Multiply")
    MULTIPLY("Multiply"),

    /**
     * Divide
     * 
     */
    @XmlEnumValue("Divide")
    DIVIDE("Divide");
    /**
     * Holds the exact XML text, which differs in case from the constant name.
     */
    private final String value;

    ClockTransformationKind(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive match on the XML text; "multiply", null or any other value throws
     * IllegalArgumentException.
     */
    public static ClockTransformationKind fromValue(String v) {
        for (ClockTransformationKind c: ClockTransformationKind.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
