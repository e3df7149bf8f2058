/*
 * Maps the floating-point ABI text from a device's builder options to a prefixed option value for
 * the toolchain settings. Only "soft" is recognised, ignoring case. DEFAULT shares that value but
 * is never returned by findValue.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import org.eclipse.core.runtime.IStatus;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

public enum FloatingABIGcc {
  DEFAULT("soft"),  //$NON-NLS-1$
  SOFT("soft");  //$NON-NLS-1$

  private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.floatabi";  //$NON-NLS-1$
  private static final String PG_NAME = ".floatAbi";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.";  //$NON-NLS-1$

  private String value;

  private FloatingABIGcc(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * For SOFT this is the ABI prefix followed by "soft".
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
    FloatingABIGcc ov = findValue(value);
    return ov.getPrefixAndValue();
  }

  /**
   * "SOFT" also matches. Null or any other value, even another ABI name, throws EnumValueException
   * naming PG_NAME and the value.
   */
  public static FloatingABIGcc findValue(String value) throws EnumValueException {
    if (SOFT.getValue().equalsIgnoreCase(value)) {
      return SOFT;
    } else {
      throw new EnumValueException(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", PG_NAME, value);  //$NON-NLS-1$
    }
  }
}
