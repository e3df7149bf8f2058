/*
 * Maps the processor-family text from a device's builder options to a prefixed option value for
 * the toolchain settings. findValue recognises four family names, ignoring case, and
 * findPrefixAndValue joins the match to the shared prefix. DEFAULT repeats the cortex-m0plus value
 * but is never returned by a lookup.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import org.eclipse.core.runtime.IStatus;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

public enum FamilyGcc {
  DEFAULT("cortex-m0plus"),  //$NON-NLS-1$
  CORTEX_M0PLUS("cortex-m0plus"),  //$NON-NLS-1$
  CORTEX_M23("cortex-m23"),  //$NON-NLS-1$
  CORTEX_M33("cortex-m33"),  //$NON-NLS-1$
  CORTEX_M4("cortex-m4");  //$NON-NLS-1$

  private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.family";  //$NON-NLS-1$
  private static final String PG_NAME = ".armFamily";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.";  //$NON-NLS-1$

  private String value;

  private FamilyGcc(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
  /**
   * For example, CORTEX_M4 yields the prefix followed by "cortex-m4".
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
    FamilyGcc ov = findValue(value);
    return ov.getPrefixAndValue();
  }

  /**
   * The names are checked one by one, and matching ignores case, so "Cortex-M33" gives CORTEX_M33.
   * Null or any other text throws EnumValueException with PG_NAME and the value.
   */
  public static FamilyGcc findValue(String value) throws EnumValueException {
    if (CORTEX_M0PLUS.getValue().equalsIgnoreCase(value)) {
      return CORTEX_M0PLUS;
    } else if (CORTEX_M23.getValue().equalsIgnoreCase(value)) {
      return CORTEX_M23;
    } else if (CORTEX_M33.getValue().equalsIgnoreCase(value)) {
      return CORTEX_M33;
    } else if (CORTEX_M4.getValue().equalsIgnoreCase(value)) {
      return CORTEX_M4;
    } else {
      throw new EnumValueException(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", PG_NAME, value);  //$NON-NLS-1$
    }
  }
}
