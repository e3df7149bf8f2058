package com.velrator.cdt.memorymap.riscvmcu;

import com.velrator.cdt.memorymap.providers.AbstractMemoryMapProvider;

/**
 * RISC-V MCU memory map provider
 */
public class RiscvmcuMemoryMapProvider extends AbstractMemoryMapProvider
{
  /** Constructor */
  public RiscvmcuMemoryMapProvider()
  {
    /** plugin bundle ID */
    super("com.velrator.cdt.memorymap.riscvmcu");
  }

  /** Name of the workspace directory for this device family */
  protected String getWsDirectoryName()
  {
    return "RISC-V MCU";
  }

  /** Path of the map files inside the bundle */
  protected String getBundleMapDirectoryPath()
  {
    // Leading and trailing slashes mark this as a folder path within the bundle.
    return "/MapFiles/";
  }

  /** {@inheritDoc} */
  @Override
  protected String correctName(String devName)
  {
    /** Let the base class correct the name first */
    devName = super.correctName(devName);
    /** Truncate the name to at most 9 characters */
    if (devName != null && devName.length() > 9)
    {
      // Names of 9 characters or fewer, and null, pass through unchanged; a longer name keeps only
      // its first 9 characters, so "ABCDEFGHIJK" becomes "ABCDEFGHI".
      devName = devName.substring(0, 9);
    }
    return devName;
  }
}
