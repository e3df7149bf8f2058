package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for cpuType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cpuType", propOrder = { "name", "revision", "endian", "mpuPresent", "fpuPresent",
        "fpuDP", "icachePresent", "dcachePresent", "itcmPresent", "dtcmPresent", "vtorPresent",
        "nvicPrioBits", "vendorSystickConfig", "deviceNumInterrupts", "sauNumRegions",
        "sauRegionsConfig" })
public class CpuType {

  // The collapsing adapter trims the name and reduces internal runs of whitespace to single
  // spaces, so "  CM4  x " reads as "CM4 x".
  @XmlElement(required = true)
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  @XmlSchemaType(name = "token")
  protected String name;

  @XmlElement(required = true)
  protected String revision;

  @XmlElement(required = true)
  @XmlSchemaType(name = "token")
  protected EndianType endian;

  // The Boolean wrapper keeps three states: null means the element was absent, which differs from
  // an explicit false.
  protected Boolean mpuPresent;

  protected Boolean fpuPresent;

  protected Boolean fpuDP;

  protected Boolean icachePresent;

  protected Boolean dcachePresent;

  protected Boolean itcmPresent;

  protected Boolean dtcmPresent;

  protected Boolean vtorPresent;

  // Kept as text and required by the schema; the caller parses the number.
  @XmlElement(required = true)
  protected String nvicPrioBits;

  // This is a primitive, unlike the flags above, so an absent element reads as false and cannot be
  // told apart from an explicit false.
  protected boolean vendorSystickConfig;

  protected String deviceNumInterrupts;

  protected String sauNumRegions;

  protected SauRegionsConfig sauRegionsConfig;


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
   * Gets the value of the revision property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getRevision() {
    return revision;
  }


  /**
   * Sets the value of the revision property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setRevision(String value) {
    this.revision = value;
  }


  /**
   * Gets the value of the endian property.
   *
   * @return possible object is {@link EndianType }
   *
   */
  public EndianType getEndian() {
    return endian;
  }


  /**
   * Sets the value of the endian property.
   *
   * @param value allowed object is {@link EndianType }
   *
   */
  public void setEndian(EndianType value) {
    this.endian = value;
  }


  /**
   * Gets the value of the mpuPresent property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isMpuPresent() {
    return mpuPresent;
  }


  /**
   * Sets the value of the mpuPresent property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setMpuPresent(Boolean value) {
    this.mpuPresent = value;
  }


  /**
   * Gets the value of the fpuPresent property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isFpuPresent() {
    return fpuPresent;
  }


  /**
   * Sets the value of the fpuPresent property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setFpuPresent(Boolean value) {
    this.fpuPresent = value;
  }


  /**
   * Gets the value of the fpuDP property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isFpuDP() {
    return fpuDP;
  }


  /**
   * Sets the value of the fpuDP property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setFpuDP(Boolean value) {
    this.fpuDP = value;
  }


  /**
   * Gets the value of the icachePresent property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isIcachePresent() {
    return icachePresent;
  }


  /**
   * Sets the value of the icachePresent property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setIcachePresent(Boolean value) {
    this.icachePresent = value;
  }


  /**
   * Gets the value of the dcachePresent property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isDcachePresent() {
    return dcachePresent;
  }


  /**
   * Sets the value of the dcachePresent property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setDcachePresent(Boolean value) {
    this.dcachePresent = value;
  }


  /**
   * Gets the value of the itcmPresent property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isItcmPresent() {
    return itcmPresent;
  }


  /**
   * Sets the value of the itcmPresent property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setItcmPresent(Boolean value) {
    this.itcmPresent = value;
  }


  /**
   * Gets the value of the dtcmPresent property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isDtcmPresent() {
    return dtcmPresent;
  }


  /**
   * Sets the value of the dtcmPresent property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setDtcmPresent(Boolean value) {
    this.dtcmPresent = value;
  }


  /**
   * Gets the value of the vtorPresent property.
   *
   * @return possible object is {@link Boolean }
   *
   */
  public Boolean isVtorPresent() {
    return vtorPresent;
  }


  /**
   * Sets the value of the vtorPresent property.
   *
   * @param value allowed object is {@link Boolean }
   *
   */
  public void setVtorPresent(Boolean value) {
    this.vtorPresent = value;
  }


  /**
   * Gets the value of the nvicPrioBits property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getNvicPrioBits() {
    return nvicPrioBits;
  }


  /**
   * Sets the value of the nvicPrioBits property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setNvicPrioBits(String value) {
    this.nvicPrioBits = value;
  }


  /**
   * Gets the value of the vendorSystickConfig property.
   *
   */
  public boolean isVendorSystickConfig() {
    return vendorSystickConfig;
  }


  /**
   * Sets the value of the vendorSystickConfig property.
   *
   */
  public void setVendorSystickConfig(boolean value) {
    this.vendorSystickConfig = value;
  }


  /**
   * Gets the value of the deviceNumInterrupts property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDeviceNumInterrupts() {
    return deviceNumInterrupts;
  }


  /**
   * Sets the value of the deviceNumInterrupts property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDeviceNumInterrupts(String value) {
    this.deviceNumInterrupts = value;
  }


  /**
   * Gets the value of the sauNumRegions property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getSauNumRegions() {
    return sauNumRegions;
  }


  /**
   * Sets the value of the sauNumRegions property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setSauNumRegions(String value) {
    this.sauNumRegions = value;
  }


  /**
   * Gets the value of the sauRegionsConfig property.
   *
   * @return possible object is {@link SauRegionsConfig }
   *
   */
  public SauRegionsConfig getSauRegionsConfig() {
    return sauRegionsConfig;
  }


  /**
   * Sets the value of the sauRegionsConfig property.
   *
   * @param value allowed object is {@link SauRegionsConfig }
   *
   */
  public void setSauRegionsConfig(SauRegionsConfig value) {
    this.sauRegionsConfig = value;
  }


  /**
   *
   * <p>
   * Java class for anonymous complex type.
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = { "region" })
  public static class SauRegionsConfig {

    protected List<Region> region;

    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    @XmlAttribute(name = "protectionWhenDisabled")
    protected String protectionWhenDisabled;


    /**
     * Gets the value of the region property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the region property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getRegion().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Region }
     *
     *
     */
    public List<Region> getRegion() {
      if (region == null) {
        region = new ArrayList<Region>();
      }
      return this.region;
    }


    /**
     * Gets the value of the enabled property; true when it is unset.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public boolean isEnabled() {
      // An absent attribute counts as enabled, so a null field and an explicit true give the same
      // result here.
      if (enabled == null) {
        return true;
      } else {
        return enabled;
      }
    }


    /**
     * Sets the value of the enabled property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setEnabled(Boolean value) {
      this.enabled = value;
    }


    /**
     * Gets the value of the protectionWhenDisabled property; "s" when it is unset.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProtectionWhenDisabled() {
      // When the attribute is absent, "s" is returned, but the field stays null, so marshalling
      // still omits the attribute.
      if (protectionWhenDisabled == null) {
        return "s";
      } else {
        return protectionWhenDisabled;
      }
    }


    /**
     * Sets the value of the protectionWhenDisabled property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProtectionWhenDisabled(String value) {
      this.protectionWhenDisabled = value;
    }


    /**
     *
     * <p>
     * Java class for anonymous complex type.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "baseAndLimitAndAccess" })
    public static class Region {

      // The base, access and limit children share one list of JAXBElements in document order. Use
      // each element's name to tell them apart, because every value is a String.
      @XmlElementRefs( { @XmlElementRef(name = "base", type = JAXBElement.class),
          @XmlElementRef(name = "access", type = JAXBElement.class),
          @XmlElementRef(name = "limit", type = JAXBElement.class) })
      protected List<JAXBElement<String>> baseAndLimitAndAccess;

      @XmlAttribute(name = "enabled")
      protected Boolean enabled;

      @XmlAttribute(name = "name")
      protected String name;


      /**
       * Gets the value of the baseAndLimitAndAccess property.
       *
       * <p>
       * This accessor method returns a reference to the live list, not a snapshot. Therefore any
       * modification you make to the returned list will be present inside the JAXB object. This is why
       * there is not a <CODE>set</CODE> method for the baseAndLimitAndAccess property.
       *
       * <p>
       * For example, to add a new item, do as follows:
       *
       * <pre>
       * getBaseAndLimitAndAccess().add(newItem);
       * </pre>
       *
       *
       * <p>
       * Objects of the following type(s) are allowed in the list {@link JAXBElement }{@code <}{@link String }
       * {@code >} {@link JAXBElement }{@code <}{@link String }{@code >} {@link JAXBElement }{@code <}{@link String }{@code >}
       *
       *
       */
      public List<JAXBElement<String>> getBaseAndLimitAndAccess() {
        if (baseAndLimitAndAccess == null) {
          baseAndLimitAndAccess = new ArrayList<JAXBElement<String>>();
        }
        return this.baseAndLimitAndAccess;
      }


      /**
       * Gets the value of the enabled property; true when it is unset.
       *
       * @return possible object is {@link Boolean }
       *
       */
      public boolean isEnabled() {
        // A region counts as enabled unless the attribute explicitly says false.
        if (enabled == null) {
          return true;
        } else {
          return enabled;
        }
      }


      /**
       * Sets the value of the enabled property.
       *
       * @param value allowed object is {@link Boolean }
       *
       */
      public void setEnabled(Boolean value) {
        this.enabled = value;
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

    }

  }

}
