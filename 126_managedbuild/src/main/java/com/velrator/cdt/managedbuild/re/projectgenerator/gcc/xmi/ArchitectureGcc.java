/*
 * Maps the architecture text from a device's builder options to a prefixed option value for the
 * toolchain settings. findValue accepts only "armv6-m", ignoring case; findPrefixAndValue turns it
 * into prefix plus value. DEFAULT has the same value but is never returned by a lookup.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import org.eclipse.core.runtime.IStatus;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

public enum ArchitectureGcc {
  DEFAULT("armv6-m"),  //$NON-NLS-1$
  ARMV6_M("armv6-m");  //$NON-NLS-1$

  private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.architecture";  //$NON-NLS-1$
  private static final String PG_NAME = ".architecture";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.arch.";  //$NON-NLS-1$

  private String value;

  private ArchitectureGcc(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * For ARMV6_M this is the architecture prefix followed by "armv6-m".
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
    ArchitectureGcc ov = findValue(value);
    return ov.getPrefixAndValue();
  }

  public static ArchitectureGcc findValue(String value) throws EnumValueException {
    // Case-insensitive, so "ARMv6-M" matches. A null or unknown value throws EnumValueException
    // carrying PG_NAME and the value, rather than falling back to DEFAULT.
    if (ARMV6_M.getValue().equalsIgnoreCase(value)) {
      return ARMV6_M;
    } else {
      throw new EnumValueException(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", PG_NAME, value);  //$NON-NLS-1$
    }
  }
}
