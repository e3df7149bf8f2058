package com.velrator.cdt.managedbuild.re.ui.internal.projectgenerator.targetxmi;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.CpuType;
import projgen.Device;

/**
 * Class for searching the target xmi for a match
 */
public class TargetXmiSearcher {

  // content provider for traversing tree
  private @NonNull CPUSeriesTreeContentProvider fContentProvider;
  // the top level elements to search i.e. the CpuTypes
  private @NonNull Collection<CpuType> fCypeTypes;

  /**
   * Constructor
   *
   * @param cpuTypes
   *          the cpu types to search
   */
  public TargetXmiSearcher(@NonNull Collection<CpuType> cpuTypes) {
    // The provider is used only for its stateless getChildren walk and is never given a viewer.
    super();
    fContentProvider = new CPUSeriesTreeContentProvider();
    fCypeTypes = cpuTypes;
  }

  /**
   * Look for the first device from the filtered xmis for the given device
   *
   * @param deviceName
   *          the name of the device
   * @return the first device matching the name (if any)
   */
  public @Nullable Device findFirstDevice(@NonNull String deviceName) {
    // CpuTypes are searched in collection order, so when names repeat the earliest branch wins.
    for (CpuType child : fCypeTypes) {
      Device foundDevice = findFirstDevice(child, deviceName);
      if (foundDevice != null) {
        return foundDevice;
      }
    }
    return null;
  }

  /**
   * Find the first device
   *
   * @return the first device (if any)
   */
  public @Nullable Device findFirstDevice() {
    // A null name makes every device a match, so this returns the first leaf in a depth-first
    // walk.
    for (CpuType child : fCypeTypes) {
      Device foundDevice = findFirstDevice(child, null);
      if (foundDevice != null) {
        return foundDevice;
      }
    }
    return null;
  }

  /**
   * Look for the first device from the filtered xmis for the given device.
   *
   * @param prevBranch
   *          the branch from which we will recurse into.
   * @param devName
   *          the name of the device. if null find the first
   *
   * @return the fist matching device (if any)
   */
  @SuppressWarnings("null")
  private Device findFirstDevice(Object prevBranch, String devName) {
    // check if devName matches node
    if (prevBranch instanceof Device) {
      // Devices are matched on their short name only, and a non-matching Device ends that branch.
      if (devName != null && !devName.equals(((Device) prevBranch).getShortName())) {
        return null;
      }
      return (Device) prevBranch;
    }
    // For an element type it does not handle, getChildren asserts rather than returning null.
    Object[] nextBranches = fContentProvider.getChildren(prevBranch);
    if (nextBranches != null) {
      // go through all brances
      for (Object nextBranch : nextBranches) {
        // Depth-first order with an early return means later branches are skipped once a match is
        // found.
        Device foundDevice = findFirstDevice(nextBranch, devName);
        if (foundDevice != null) {
          return foundDevice;
        }
      }
      // no match in any branch
      return null;
    }
    // fall through, branch is not device and has no other branches
    // (eg device subnode)
    return null;
  }
}
