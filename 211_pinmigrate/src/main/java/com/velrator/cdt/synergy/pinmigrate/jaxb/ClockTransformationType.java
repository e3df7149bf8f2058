package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for clockTransformationType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clockTransformationType", propOrder = { "type", "bits" })
public class ClockTransformationType {

  // Required by the schema, but nothing here checks it, so the value stays null until it is set or
  // unmarshalled. The schema type is string, so the XML carries the enum's text form.
  @XmlElement(required = true)
  @XmlSchemaType(name = "string")
  protected ClockTransformationKind type;

  // BigDecimal keeps the exact decimal text of the element, so no rounding happens on unmarshal.
  @XmlElement(required = true)
  protected BigDecimal bits;


  /**
   * Gets the value of the type property.
   *
   * @return possible object is {@link ClockTransformationKind }
   *
   */
  public ClockTransformationKind getType() {
    return type;
  }


  /**
   * Sets the value of the type property.
   *
   * @param value allowed object is {@link ClockTransformationKind }
   *
   */
  public void setType(ClockTransformationKind value) {
    this.type = value;
  }


  /**
   * Gets the value of the bits property.
   *
   * @return possible object is {@link BigDecimal }
   *
   */
  public BigDecimal getBits() {
    return bits;
  }


  /**
   * Sets the value of the bits property.
   *
   * @param value allowed object is {@link BigDecimal }
   *
   */
  public void setBits(BigDecimal value) {
    this.bits = value;
  }

}
