package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for enumeratedValueType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="enumeratedValueType">
 *   &lt;sequence>
 *     &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="description" type="{}descriptionType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="isDefault" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enumeratedValueType", propOrder = { "name", "description", "value", "isDefault" })
public class EnumeratedValueType {

  protected String name;

  protected List<Description> description;

  // The value stays raw text (it may be hex or hold "x" don't-care digits); nothing parses it.
  protected String value;

  // Null when the element is absent, which is not the same as false.
  protected Boolean isDefault;


  /**
   * Gets the value of the name property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getName() {
    return name;
  }


  /**
   * Sets the value of the name property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setName(String value) {
    this.name = value;
  }


  /**
   * Gets the value of the description property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. This is why there is
   * not a <CODE>set</CODE> method for the description property.
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Description }
   *
   */
  public List<Description> getDescription() {
    if (description == null) {
      description = new ArrayList<Description>();
    }
    return this.description;
  }


  /**
   * Gets the value of the value property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getValue() {
    return value;
  }


  /**
   * Sets the value of the value property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setValue(String value) {
    this.value = value;
  }


  /**
   * Gets the value of the isDefault property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isIsDefault() {
    return isDefault;
  }


  /**
   * Sets the value of the isDefault property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setIsDefault(Boolean value) {
    this.isDefault = value;
  }

}
