package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for enumerationType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enumerationType", propOrder = { "name", "usage", "enumeratedValue" })
public class EnumerationType {

  protected String name;

  // When absent, this is null rather than a default usage; callers choose how to interpret a
  // missing usage.
  @XmlSchemaType(name = "token")
  protected EnumUsageType usage;

  // Required by the schema. The getter creates the list on demand, so a read document with no
  // values shows up as an empty list.
  @XmlElement(required = true)
  protected List<EnumeratedValueType> enumeratedValue;

  // These attributes stay as raw strings. Nothing here resolves derivedFrom, so inheriting values
  // from another enumeration is left to the caller.
  @XmlAttribute(name = "derivedFrom")
  protected String derivedFrom;

  @XmlAttribute(name = "filterCall")
  protected String filterCall;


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
   * Gets the value of the usage property.
   *
   * @return possible object is {@link EnumUsageType }
   *
   */
  public EnumUsageType getUsage() {
    return usage;
  }


  /**
   * Sets the value of the usage property.
   *
   * @param value allowed object is {@link EnumUsageType }
   *
   */
  public void setUsage(EnumUsageType value) {
    this.usage = value;
  }


  /**
   * Gets the value of the enumeratedValue property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the enumeratedValue property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getEnumeratedValue().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link EnumeratedValueType }
   *
   *
   */
  public List<EnumeratedValueType> getEnumeratedValue() {
    if (enumeratedValue == null) {
      enumeratedValue = new ArrayList<EnumeratedValueType>();
    }
    return this.enumeratedValue;
  }


  /**
   * Gets the value of the derivedFrom property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDerivedFrom() {
    return derivedFrom;
  }


  /**
   * Sets the value of the derivedFrom property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDerivedFrom(String value) {
    this.derivedFrom = value;
  }


  /**
   * Gets the value of the filterCall property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getFilterCall() {
    return filterCall;
  }


  /**
   * Sets the value of the filterCall property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setFilterCall(String value) {
    this.filterCall = value;
  }

}
