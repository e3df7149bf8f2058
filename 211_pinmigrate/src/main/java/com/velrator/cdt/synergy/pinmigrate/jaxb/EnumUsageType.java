/*
 * Binds the three usage strings read, write and read-write to enum constants for JAXB.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for enumUsageType.
 *
 */
@XmlType(name = "enumUsageType")
@XmlEnum
public enum EnumUsageType {

  @XmlEnumValue("read")
  READ("read"),

  @XmlEnumValue("write")
  WRITE("write"),

  /**
   * A hyphen is not allowed in a Java identifier, so this constant is named READ_WRITE and the
   * exact schema text is kept in value.
   */
  @XmlEnumValue("read-write")
  READ_WRITE("read-write");

  private final String value;


  EnumUsageType(String v) {
    value = v;
  }


  public String value() {
    return value;
  }


  /**
   * fromValue("read-write") returns READ_WRITE, while valueOf needs the name "READ_WRITE", so
   * parse through fromValue and print through value().
   */
  public static EnumUsageType fromValue(String v) {
    for (EnumUsageType c : EnumUsageType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
