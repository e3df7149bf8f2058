/*
 * Maps the FPU-type text from a device's builder options to a prefixed option value for the
 * toolchain settings. Two unit names are recognised, ignoring case, and findPrefixAndValue joins
 * the match to the shared prefix. DEFAULT repeats the vfpv3d16 value but is never returned by a
 * lookup.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import org.eclipse.core.runtime.IStatus;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

public enum FpuTypeGcc {
  DEFAULT("vfpv3d16"),  //$NON-NLS-1$
  VFPV3D16("vfpv3d16"),  //$NON-NLS-1$
  VFPV4("vfpv4");  //$NON-NLS-1$

  private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.floatunit";  //$NON-NLS-1$
  private static final String PG_NAME = ".fpuType";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.";  //$NON-NLS-1$

  private String value;

  private FpuTypeGcc(String value) {
    this.value = value;
  }
  public String getValue() {
    return value;
  }

  /**
   * For example, VFPV4 yields the prefix followed by "vfpv4".
   */
  public String getPrefixAndValue() {
    return getValuePrefix() + value;
  }

  public static String getValuePrefix() {
    return VALUE_PREFIX;
  }

  public static String getOptionId() {
    return OPTION_ID;
  }

  public static String getPGName() {
    return PG_NAME;
  }

  public static String findPrefixAndValue(String value) throws EnumValueException {
    FpuTypeGcc ov = findValue(value);
    return ov.getPrefixAndValue();
  }

  /**
   * Checks vfpv3d16 before vfpv4, ignoring case. Null or any other text throws EnumValueException
   * naming PG_NAME and the value.
   */
  public static FpuTypeGcc findValue(String value) throws EnumValueException {
    if (VFPV3D16.getValue().equalsIgnoreCase(value)) {
      return VFPV3D16;
    } else if (VFPV4.getValue().equalsIgnoreCase(value)) {
      return VFPV4;
    } else {
      throw new EnumValueException(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", PG_NAME, value);  //$NON-NLS-1$
    }
  }
}
