/*
 * Enumeration of the four memory kinds that may appear in the XML "type" attribute, each paired
 * with its exact attribute text.
 */
package com.velrator.cdt.ddsc.external.infoprovider.internal;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "memoryType")
@XmlEnum
public enum MemoryType {

  @XmlEnumValue("InternalRom")
  INTERNAL_ROM("InternalRom"),

  @XmlEnumValue("ExternalRom")
  EXTERNAL_ROM("ExternalRom"),

  @XmlEnumValue("InternalRam")
  INTERNAL_RAM("InternalRam"),

  @XmlEnumValue("ExternalRam")
  EXTERNAL_RAM("ExternalRam");

  private final String value;

  MemoryType(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Matches case-sensitively on the attribute text, so "internalrom" or null matches nothing and
   * throws IllegalArgumentException with the input as its message.
   */
  public static MemoryType fromValue(String v) {
    for (MemoryType c: MemoryType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
