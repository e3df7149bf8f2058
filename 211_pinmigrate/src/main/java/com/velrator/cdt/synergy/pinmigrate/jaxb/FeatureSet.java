package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for featureSet complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "featureSet", propOrder = { "featureValue" })
public class FeatureSet {

  // Optional and lazily created; a feature set with no values marshals as an empty element.
  protected List<FeatureValue> featureValue;


  /**
   * Gets the value of the featureValue property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the featureValue property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getFeatureValue().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link FeatureValue }
   *
   *
   */
  public List<FeatureValue> getFeatureValue() {
    if (featureValue == null) {
      featureValue = new ArrayList<FeatureValue>();
    }
    return this.featureValue;
  }


  /**
   *
   * <p>
   * Java class for anonymous complex type.
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class FeatureValue {

    /**
     * Required attribute, but it is not checked on assignment, so it stays null on a new
     * FeatureValue until it is set.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * The unsignedByte range is 0 to 255, which fits in a Short but not a Java byte. Null means
     * the attribute was absent. The setter does no range check, so values outside 0 to 255 are
     * accepted in memory.
     */
    @XmlAttribute(name = "sizeInBits")
    @XmlSchemaType(name = "unsignedByte")
    protected Short sizeInBits;

    @XmlAttribute(name = "valueCall")
    protected String valueCall;

    /**
     * Attribute, not an element; it holds a single plain string, unlike the Description lists on
     * other types.
     */
    @XmlAttribute(name = "description")
    @XmlSchemaType(name = "anySimpleType")
    protected String description;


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
     * Gets the value of the sizeInBits property.
     *
     * @return possible object is {@link Short }
     *
     */
    public Short getSizeInBits() {
      return sizeInBits;
    }


    /**
     * Sets the value of the sizeInBits property.
     *
     * @param value allowed object is {@link Short }
     *
     */
    public void setSizeInBits(Short value) {
      this.sizeInBits = value;
    }


    /**
     * Gets the value of the valueCall property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValueCall() {
      return valueCall;
    }


    /**
     * Sets the value of the valueCall property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValueCall(String value) {
      this.valueCall = value;
    }


    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescription() {
      return description;
    }


    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDescription(String value) {
      this.description = value;
    }

  }

}
