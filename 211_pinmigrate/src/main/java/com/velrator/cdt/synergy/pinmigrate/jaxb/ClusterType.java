package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for clusterType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clusterType", propOrder = { "dim", "dimIncrement", "dimIndex", "dimArrayIndex",
        "name", "description", "alternateCluster", "headerStructName", "addressOffset", "size",
        "access", "protection", "resetValue", "resetMask", "registerOrCluster" })
public class ClusterType {

  // Optional elements below stay null when absent from the XML; only the list getters replace
  // null, with an empty list.
  protected PeripheralType.Dim dim;

  // Kept as String rather than a number, so any hex or decimal form in the source text passes
  // through unchanged and has to be parsed by the caller.
  protected String dimIncrement;

  protected String dimIndex;

  protected DimArrayIndexType dimArrayIndex;

  @XmlElement(required = true)
  protected String name;

  protected List<Description> description;

  protected String alternateCluster;

  protected String headerStructName;

  // Required by the schema but held as a String; callers parse it themselves, so a malformed
  // offset only fails where it is used.
  @XmlElement(required = true)
  protected String addressOffset;

  protected String size;

  // Token schema type: surrounding whitespace is collapsed before the text is matched to an
  // AccessType constant.
  @XmlSchemaType(name = "token")
  protected AccessType access;

  protected String protection;

  protected String resetValue;

  protected String resetMask;

  // A single list keeps registers and nested clusters in document order; each entry is a
  // RegisterType or a ClusterType, and callers must check the type with instanceof.
  @XmlElements( { @XmlElement(name = "register", type = RegisterType.class),
      @XmlElement(name = "cluster", type = ClusterType.class) })
  protected List<Object> registerOrCluster;

  // This is an XML attribute, not an element, so it is absent from propOrder; null means the
  // attribute was not present.
  @XmlAttribute(name = "derivedFrom")
  protected String derivedFrom;

  @XmlAttribute(name = "filterCall")
  protected String filterCall;

  @XmlAttribute(name = "channelOverride")
  protected String channelOverride;


  /**
   * Gets the value of the dim property.
   *
   * @return possible object is {@link PeripheralType.Dim }
   *
   */
  public PeripheralType.Dim getDim() {
    return dim;
  }


  /**
   * Sets the value of the dim property.
   *
   * @param value allowed object is {@link PeripheralType.Dim }
   *
   */
  public void setDim(PeripheralType.Dim value) {
    this.dim = value;
  }


  /**
   * Gets the value of the dimIncrement property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDimIncrement() {
    return dimIncrement;
  }


  /**
   * Sets the value of the dimIncrement property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDimIncrement(String value) {
    this.dimIncrement = value;
  }


  /**
   * Gets the value of the dimIndex property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDimIndex() {
    return dimIndex;
  }


  /**
   * Sets the value of the dimIndex property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDimIndex(String value) {
    this.dimIndex = value;
  }


  /**
   * Gets the value of the dimArrayIndex property.
   *
   * @return possible object is {@link DimArrayIndexType }
   *
   */
  public DimArrayIndexType getDimArrayIndex() {
    return dimArrayIndex;
  }


  /**
   * Sets the value of the dimArrayIndex property.
   *
   * @param value allowed object is {@link DimArrayIndexType }
   *
   */
  public void setDimArrayIndex(DimArrayIndexType value) {
    this.dimArrayIndex = value;
  }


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
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the description property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getDescription().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Description }
   *
   *
   */
  public List<Description> getDescription() {
    // Lazy creation means this getter never returns null. It also means that calling it alone
    // leaves an empty list in the object, which marshals as no elements.
    if (description == null) {
      description = new ArrayList<Description>();
    }
    return this.description;
  }


  /**
   * Gets the value of the alternateCluster property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getAlternateCluster() {
    return alternateCluster;
  }


  /**
   * Sets the value of the alternateCluster property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setAlternateCluster(String value) {
    this.alternateCluster = value;
  }


  /**
   * Gets the value of the headerStructName property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getHeaderStructName() {
    return headerStructName;
  }


  /**
   * Sets the value of the headerStructName property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setHeaderStructName(String value) {
    this.headerStructName = value;
  }


  /**
   * Gets the value of the addressOffset property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getAddressOffset() {
    return addressOffset;
  }


  /**
   * Sets the value of the addressOffset property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setAddressOffset(String value) {
    this.addressOffset = value;
  }


  /**
   * Gets the value of the size property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getSize() {
    return size;
  }


  /**
   * Sets the value of the size property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setSize(String value) {
    this.size = value;
  }


  /**
   * Gets the value of the access property.
   *
   * @return possible object is {@link AccessType }
   *
   */
  public AccessType getAccess() {
    return access;
  }


  /**
   * Sets the value of the access property.
   *
   * @param value allowed object is {@link AccessType }
   *
   */
  public void setAccess(AccessType value) {
    this.access = value;
  }


  /**
   * Gets the value of the protection property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getProtection() {
    return protection;
  }


  /**
   * Sets the value of the protection property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setProtection(String value) {
    this.protection = value;
  }


  /**
   * Gets the value of the resetValue property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getResetValue() {
    return resetValue;
  }


  /**
   * Sets the value of the resetValue property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setResetValue(String value) {
    this.resetValue = value;
  }


  /**
   * Gets the value of the resetMask property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getResetMask() {
    return resetMask;
  }


  /**
   * Sets the value of the resetMask property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setResetMask(String value) {
    this.resetMask = value;
  }


  /**
   * Gets the value of the registerOrCluster property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the registerOrCluster property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getRegisterOrCluster().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link RegisterType } {@link ClusterType }
   *
   *
   */
  public List<Object> getRegisterOrCluster() {
    // Never returns null. Adding anything other than RegisterType or ClusterType to this list
    // cannot be mapped to an element when marshalling.
    if (registerOrCluster == null) {
      registerOrCluster = new ArrayList<Object>();
    }
    return this.registerOrCluster;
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


  /**
   * Gets the value of the channelOverride property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getChannelOverride() {
    return channelOverride;
  }


  /**
   * Sets the value of the channelOverride property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setChannelOverride(String value) {
    this.channelOverride = value;
  }

}
