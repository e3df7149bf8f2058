package com.velrator.cdt.synergy.configurator.model.bsp;

import com.velrator.cdt.synergy.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.synergy.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <em><b>BspContribution</b></em> defines a container class for metadata elements that contribute to a BSP
 * (Board Support Package) model: its module configuration, clock circuit and enumerations.
 */
public class BspContribution extends AbstractSwpInterfaceProvider {

  private String fModuleConfigId;
  private String fVersion;
  private String fDisplay;
  private List<SwpEnumeration> fEnums;

  private SwpModuleConfig fModuleConfig;
  private ClockCircuit fClockCircuit;

  /**
   * Create a BspContribution, initialize data members
   *
   * @param id
   *            of this contribution instance
   * @param display
   *            display string
   * @param version
   *            of this contribution instance
   * @param parent
   *            of this contribution instance
   */
  public BspContribution(String id, String display, String version, BspConfiguration parent) {
    super(id, parent);
    this.fVersion = version;
    this.fDisplay = display;
    // Empty string rather than null until a config id is set.
    this.fModuleConfigId = new String();
    this.fEnums = new ArrayList<SwpEnumeration>();
  }

  /**
   * @return display string
   */
  @Override
  public String getDisplay() {
    return this.fDisplay;
  }

  /**
   * @return version string
   */
  public String getVersion() {
    return this.fVersion;
  }

  public void setModuleConfigId(String configId) {
    this.fModuleConfigId = configId;
  }

  public String getModuleConfigId() {
    return this.fModuleConfigId;
  }

  /**
   * @param config
   *            <b>SwpModuleConfig</b> object to be associated with this contribution
   */
  public void setModuleConfig(SwpModuleConfig config) {
    this.fModuleConfig = config;
  }

  /**
   * @return the <b>SwpModuleConfig</b> object associated with this contribution
   */
  public SwpModuleConfig getModuleConfig() {
    return this.fModuleConfig;
  }

  /**
   * @return returns the <b>ClockCircuit<b> object associated with this contribution, or null if none
   */
  public ClockCircuit getClocks() {
    return this.fClockCircuit;
  }

  /**
   * @param clocks
   *            control circuit object for this BSP
   */
  public void setClocks(ClockCircuit clocks) {
    this.fClockCircuit = clocks;
  }

  /**
   * Create and add a <b>SwpEnumeration</b> object to this contribution's enums list.
   *
   * @param id
   * @param defaultValue
   */
  public SwpEnumeration createEnumeration(String id, String defaultValue) {
    // No check for an existing id, so calling this twice with the same id adds two enumerations;
    // findEnumeration returns the one added first.
    SwpEnumeration enumr = new SwpEnumeration(id, defaultValue);
    this.fEnums.add(enumr);
    return enumr;
  }

  /**
   * Find and return an existing <b>SwpEnumeration</b> from those stored by this contribution, or null if none matches.
   *
   * @param id
   */
  public SwpEnumeration findEnumeration(String id) {
    for (SwpEnumeration enumr : this.fEnums) {
      // Each stored enumeration must have a non-null id; the id passed in may be null and then
      // simply matches nothing.
      if (enumr.getId().equals(id))
        return enumr;
    }
    return null;
  }
}
