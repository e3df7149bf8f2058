/*
 * Binds the four endianType schema strings to enum constants so JAXB can read and write them, with
 * value() giving the exact text back.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for endianType.
 *
 */
@XmlType(name = "endianType")
@XmlEnum
public enum EndianType {

  @XmlEnumValue("little")
  LITTLE("little"),

  @XmlEnumValue("big")
  BIG("big"),

  @XmlEnumValue("selectable")
  SELECTABLE("selectable"),

  @XmlEnumValue("other")
  OTHER("other");

  private final String value;


  EndianType(String v) {
    value = v;
  }


  public String value() {
    return value;
  }


  /**
   * Scans every constant and compares its stored string exactly and case-sensitively, so "Little"
   * or null matches none and throws IllegalArgumentException carrying the input.
   */
  public static EndianType fromValue(String v) {
    for (EndianType c : EndianType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
