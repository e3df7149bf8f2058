/*
 * Maps the instruction-set text from a device's builder options to a prefixed option value for the
 * toolchain settings. Both "arm" and "thumb" are recognised, ignoring case. DEFAULT carries the
 * thumb value but is never returned by findValue.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import org.eclipse.core.runtime.IStatus;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

public enum InstructionSetGcc {
  DEFAULT("thumb"),  //$NON-NLS-1$
  ARM("arm"),  //$NON-NLS-1$
  THUMB("thumb");  //$NON-NLS-1$

  private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.instructionset";  //$NON-NLS-1$
  private static final String PG_NAME = ".instructionSet";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.";  //$NON-NLS-1$

  private String value;

  private InstructionSetGcc(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * For example, ARM yields the prefix followed by "arm".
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
    InstructionSetGcc ov = findValue(value);
    return ov.getPrefixAndValue();
  }

  /**
   * "Thumb" gives THUMB because case is ignored. Null or any other text throws EnumValueException
   * naming PG_NAME and the value instead of falling back to DEFAULT.
   */
  public static InstructionSetGcc findValue(String value) throws EnumValueException {
    if (ARM.getValue().equalsIgnoreCase(value)) {
      return ARM;
    } else if (THUMB.getValue().equalsIgnoreCase(value)) {
      return THUMB;
    } else {
      throw new EnumValueException(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", PG_NAME, value);  //$NON-NLS-1$
    }
  }
}
