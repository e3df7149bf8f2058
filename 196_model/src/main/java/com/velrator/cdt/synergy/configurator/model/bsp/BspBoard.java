package com.velrator.cdt.synergy.configurator.model.bsp;

import com.velrator.cdt.synergy.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * <em><b>BspBoard</b></em> defines the BSP (Board Support Package) board data model. It holds the board's display
 * data, CPU, default device, module configuration and clock circuit, and gives access to the contributions of the
 * selected device.
 */
public class BspBoard extends AbstractSwpInterfaceProvider {

  private String fDisplay;
  private String fCpu;
  private String fDefaultDeviceId;
  private String fModuleConfigId;
  private String fVersion;
  private String fDescription;

  private SwpModuleConfig fModuleConfig;
  private ClockCircuit fClockCircuit;
  private BspDevice fDevice;

  /**
   * @param id
   *            unique (albeit non-display) identifier of this board
   * @param display
   *            display string
   * @param defaultDeviceId
   *            id of the default device
   * @param version
   *            version string
   * @param parent
   *            this board's parent configuration
   */
  public BspBoard(String id, String display, String defaultDeviceId, String version,
      BspConfiguration parent) {
    super(id, parent);
    this.fDisplay = display;
    this.fDefaultDeviceId = defaultDeviceId;
    this.fVersion = version;
    // Starts as an empty string rather than null, so callers can compare the id without a null
    // check until a config id is set.
    this.fModuleConfigId = new String();
    this.fCpu = null;
    this.fDevice = null;
  }

  /**
   * @param display
   *            display string
   */
  public void setDisplay(String display) {
    this.fDisplay = display;
  }

  /**
   * @return display string
   */
  @Override
  public String getDisplay() {
    return this.fDisplay;
  }

  /**
   * Set the id of the default device of this board
   *
   * @param deviceId
   *            id of the default device
   */
  public void setDefaultDeviceId(String deviceId) {
    this.fDefaultDeviceId = deviceId;
  }

  public String getDefaultDeviceId() {
    return this.fDefaultDeviceId;
  }

  public void setCpu(String cpu) {
    this.fCpu = cpu;
  }

  public String getCpu() {
    return this.fCpu;
  }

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
   *            <b>SwpModuleConfig</b> object to be associated with this board
   */
  public void setModuleConfig(SwpModuleConfig config) {
    this.fModuleConfig = config;
  }

  /**
   * @return the <b>SwpModuleConfig</b> object associated with this board
   */
  public SwpModuleConfig getModuleConfig() {
    return this.fModuleConfig;
  }

  /**
   * Without a device there are no contributions; a fresh empty list is returned, so adding to it
   * does not change the board.
   */
  public List<BspContribution> getContributions() {
    if (this.fDevice == null)
      return new ArrayList<BspContribution>();
    // This is the device's own list, so changes to it change the device's contributions.
    return this.fDevice.getContributions();
  }

  /**
   * @return returns the <b>ClockCircuit<b> object associated with this BSP, specifying the clocks, dividers and scalers
   *         selected for this device.
   */
  public ClockCircuit getClocks() {
    // A circuit set directly on the board takes priority over any contributed by the device.
    if (fClockCircuit != null)
      return this.fClockCircuit;
    // Otherwise the first contribution, in list order, that has a circuit supplies it.
    if (this.fDevice != null) {
      for (BspContribution contrib : this.fDevice.getContributions()) {
        ClockCircuit circuit = contrib.getClocks();
        if (circuit != null) {
          return contrib.getClocks();
        }
      }
    }
    // Never returns null: with no board circuit and no contributed one, a new empty circuit is
    // built on each call, and changes to it are not kept.
    return new ClockCircuit(); // notice: empty clock circuit
  }

  /**
   * @param clocks
   *            control circuit object for this BSP
   */
  public void setClocks(ClockCircuit clocks) {
    this.fClockCircuit = clocks;
  }

  /**
   * @param device
   *            device definition for this board
   */
  public void setDevice(BspDevice device) {
    this.fDevice = device;
  }

  /**
   * @return device defintion for this board
   */
  public BspDevice getDevice() {
    return this.fDevice;
  }

  public void setDescription(String description) {
    this.fDescription = description;
  }

  public String getDescription() {
    return fDescription;
  }

  /**
   * Reset this BspBoard's properties and those of its contributions to the property defaults, and notify interested
   * parties of each change.
   */
  @Override
  public void resetAllProperties() {
    // Requires a module config to have been set; a null config fails here before any property is
    // reset.
    SwpModuleConfig swpModuleConfig = getModuleConfig();
    for (String key : swpModuleConfig.getPropertyKeys()) {
      SwpProperty prop = swpModuleConfig.getProperty(key);
      prop.resetToDefaultValue();
      // Listeners are told after each single reset, so they see the board's properties change one
      // by one before the contributions'.
      notifyPropertyChange(prop);
    }
    List<BspContribution> contributions = getContributions();
    for (BspContribution contribution : contributions) {
      // Every contribution of the selected device must carry a module config, or the loop fails
      // partway with earlier resets already done.
      swpModuleConfig = contribution.getModuleConfig();
      for (String key : swpModuleConfig.getPropertyKeys()) {
        SwpProperty prop = swpModuleConfig.getProperty(key);
        prop.resetToDefaultValue();
        notifyPropertyChange(prop);
      }
    }
  }
}
