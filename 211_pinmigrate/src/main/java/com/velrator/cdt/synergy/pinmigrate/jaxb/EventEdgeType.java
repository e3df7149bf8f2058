/*
 * Binds the two strings pulse and level to enum constants, with value() giving the schema text and
 * fromValue parsing it.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for eventEdgeType.
 *
 */
@XmlType(name = "eventEdgeType")
@XmlEnum
public enum EventEdgeType {

  @XmlEnumValue("pulse")
  PULSE("pulse"),

  @XmlEnumValue("level")
  LEVEL("level");

  private final String value;


  EventEdgeType(String v) {
    value = v;
  }


  public String value() {
    return value;
  }


  /**
   * The match is exact and case-sensitive, so any other string, including "Pulse" or null, throws
   * IllegalArgumentException.
   */
  public static EventEdgeType fromValue(String v) {
    for (EventEdgeType c : EventEdgeType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
