package com.velrator.cdt.synergy.configurator.model.bsp;

import com.velrator.cdt.synergy.configurator.model.clock.ClockCircuit;

import java.util.ArrayList;
import java.util.List;

/**
 * <em><b>BspDevice</b></em> holds a device's contributions, thread and clock circuit.
 */
public class BspDevice {

  private String fId;
  private String fThread;
  private List<String> fBspContributionIds;
  private List<BspContribution> fBspContributions;

  private ClockCircuit fClockCircuit;

  public BspDevice(String id) {
    this.fId = id;
    this.fBspContributionIds = new ArrayList<String>();
    this.fBspContributions = new ArrayList<BspContribution>();
    this.fClockCircuit = null;
    this.fThread = null;
  }

  /**
   * @return device identifier
   */
  public String getId() {
    return this.fId;
  }

  public String getThread() {
    return fThread;
  }

  public void addContributionId(String id) {
    this.fBspContributionIds.add(id);
  }

  /**
   * Ids are kept in the order added and may repeat; the live list is returned, not a copy.
   */
  public List<String> getContributionIds() {
    return fBspContributionIds;
  }

  public void addContribution(BspContribution contribution) {
    this.fBspContributions.add(contribution);
  }

  /**
   * The live list is returned, so callers adding to it change this device.
   */
  public List<BspContribution> getContributions() {
    return fBspContributions;
  }

  /**
   * @return returns the <b>ClockCircuit<b> object of this device, else the first one found among its contributions,
   *         or null if none
   */
  public ClockCircuit getClocks() {
    // The device's own circuit wins; otherwise the first contribution in list order that has one.
    // Unlike BspBoard.getClocks, this returns null when none is found.
    if (fClockCircuit != null)
      return this.fClockCircuit;
    for (BspContribution contrib : this.fBspContributions) {
      ClockCircuit circuit = contrib.getClocks();
      if (circuit != null) {
        return contrib.getClocks();
      }
    }
    return null;
  }

  /**
   * @param clocks
   *            control circuit object for this device
   */
  public void setClocks(ClockCircuit clocks) {
    this.fClockCircuit = clocks;
  }

  public void setThread(String thread) {
    this.fThread = thread;
  }
}
