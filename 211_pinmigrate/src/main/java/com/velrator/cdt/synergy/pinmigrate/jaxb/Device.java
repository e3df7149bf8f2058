package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "vendor", "vendorID", "name", "series", "version", "description",
                                  "licenseText", "cpu", "headerSystemFilename",
                                  "headerDefinitionsPrefix", "addressUnitBits", "width", "size",
                                  "access", "protection", "resetValue", "resetMask", "peripherals",
                                  "vendorExtensions" })
public class Device {

  protected String vendor;

  protected String vendorID;

  @XmlElement(required = true)
  protected String name;

  protected String series;

  @XmlElement(required = true)
  protected String version;

  // Never null once it has been read through getDescription, which creates it on demand.
  protected List<Description> description;

  protected String licenseText;

  protected CpuType cpu;

  protected String headerSystemFilename;

  protected String headerDefinitionsPrefix;

  // Required by the schema but held as text; nothing here checks that it is numeric.
  @XmlElement(required = true)
  protected String addressUnitBits;

  @XmlElement(required = true)
  protected String width;

  protected String size;

  @XmlSchemaType(name = "token")
  protected AccessType access;

  protected String protection;

  protected String resetValue;

  protected String resetMask;

  // Required, yet it is null on a new Device until it is set; callers that walk peripherals must
  // handle null.
  @XmlElement(required = true)
  protected Peripherals peripherals;

  protected VendorExtensions vendorExtensions;

  // The only required attribute; BigDecimal keeps the exact version text, for example 1.3 stays
  // 1.3 rather than becoming a binary double.
  @XmlAttribute(name = "schemaVersion", required = true)
  protected BigDecimal schemaVersion;


  /**
   * Gets the value of the vendor property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getVendor() {
    return vendor;
  }


  /**
   * Sets the value of the vendor property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setVendor(String value) {
    this.vendor = value;
  }


  /**
   * Gets the value of the vendorID property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getVendorID() {
    return vendorID;
  }


  /**
   * Sets the value of the vendorID property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setVendorID(String value) {
    this.vendorID = value;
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
   * Gets the value of the series property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getSeries() {
    return series;
  }


  /**
   * Sets the value of the series property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setSeries(String value) {
    this.series = value;
  }


  /**
   * Gets the value of the version property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getVersion() {
    return version;
  }


  /**
   * Sets the value of the version property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setVersion(String value) {
    this.version = value;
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
    if (description == null) {
      description = new ArrayList<Description>();
    }
    return this.description;
  }


  /**
   * Gets the value of the licenseText property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getLicenseText() {
    return licenseText;
  }


  /**
   * Sets the value of the licenseText property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setLicenseText(String value) {
    this.licenseText = value;
  }


  /**
   * Gets the value of the cpu property.
   *
   * @return possible object is {@link CpuType }
   *
   */
  public CpuType getCpu() {
    return cpu;
  }


  /**
   * Sets the value of the cpu property.
   *
   * @param value allowed object is {@link CpuType }
   *
   */
  public void setCpu(CpuType value) {
    this.cpu = value;
  }


  /**
   * Gets the value of the headerSystemFilename property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getHeaderSystemFilename() {
    return headerSystemFilename;
  }


  /**
   * Sets the value of the headerSystemFilename property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setHeaderSystemFilename(String value) {
    this.headerSystemFilename = value;
  }


  /**
   * Gets the value of the headerDefinitionsPrefix property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getHeaderDefinitionsPrefix() {
    return headerDefinitionsPrefix;
  }


  /**
   * Sets the value of the headerDefinitionsPrefix property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setHeaderDefinitionsPrefix(String value) {
    this.headerDefinitionsPrefix = value;
  }


  /**
   * Gets the value of the addressUnitBits property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getAddressUnitBits() {
    return addressUnitBits;
  }


  /**
   * Sets the value of the addressUnitBits property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setAddressUnitBits(String value) {
    this.addressUnitBits = value;
  }


  /**
   * Gets the value of the width property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getWidth() {
    return width;
  }


  /**
   * Sets the value of the width property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setWidth(String value) {
    this.width = value;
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
   * Gets the value of the peripherals property.
   *
   * @return possible object is {@link Peripherals }
   *
   */
  public Peripherals getPeripherals() {
    return peripherals;
  }


  /**
   * Sets the value of the peripherals property.
   *
   * @param value allowed object is {@link Peripherals }
   *
   */
  public void setPeripherals(Peripherals value) {
    this.peripherals = value;
  }


  /**
   * Gets the value of the vendorExtensions property.
   *
   * @return possible object is {@link VendorExtensions }
   *
   */
  public VendorExtensions getVendorExtensions() {
    return vendorExtensions;
  }


  /**
   * Sets the value of the vendorExtensions property.
   *
   * @param value allowed object is {@link VendorExtensions }
   *
   */
  public void setVendorExtensions(VendorExtensions value) {
    this.vendorExtensions = value;
  }


  /**
   * Gets the value of the schemaVersion property.
   *
   * @return possible object is {@link BigDecimal }
   *
   */
  public BigDecimal getSchemaVersion() {
    return schemaVersion;
  }


  /**
   * Sets the value of the schemaVersion property.
   *
   * @param value allowed object is {@link BigDecimal }
   *
   */
  public void setSchemaVersion(BigDecimal value) {
    this.schemaVersion = value;
  }


  /**
   *
   * <p>
   * Java class for anonymous complex type.
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "peripheral" })
  public static class Peripherals {

    // Required by the schema, but an empty list is still possible in memory. The getter creates it
    // on demand, so it never returns null.
    @XmlElement(required = true)
    protected List<PeripheralType> peripheral;


    /**
     * Gets the value of the peripheral property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the peripheral property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getPeripheral().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PeripheralType }
     *
     *
     */
    public List<PeripheralType> getPeripheral() {
      if (peripheral == null) {
        peripheral = new ArrayList<PeripheralType>();
      }
      return this.peripheral;
    }

  }


  /**
   *
   * <p>
   * Java class for anonymous complex type.
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "any" })
  public static class VendorExtensions {

    // Lax matching: elements with a known JAXB binding are unmarshalled to those classes, and all
    // others are kept as DOM Element objects. Entries can therefore be of mixed types.
    @XmlAnyElement(lax = true)
    protected List<Object> any;


    /**
     * Gets the value of the any property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the any property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getAny().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Object }
     *
     *
     */
    public List<Object> getAny() {
      // Created on demand, so an empty list here means no vendor extension content.
      if (any == null) {
        any = new ArrayList<Object>();
      }
      return this.any;
    }

  }

}
