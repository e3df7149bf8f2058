/*
 * Constants for the linker entry point: option ids chosen by project kind, the builder-option
 * name, the "-Wl," value prefix, the separate "-e" option text and the default symbol used when
 * none is given.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

public class EntryPointGcc {
  private static final String OPTION_C_ID = "com.velrator.cdt.managedbuild.assp.option.linker.entrypoint";  //$NON-NLS-1$
  private static final String OPTION_CPP_ID = "com.velrator.cdt.managedbuild.assp.option.linker.cpp.entrypoint";  //$NON-NLS-1$
  private static final String PG_NAME = ".entrypoint";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "-Wl,";  //$NON-NLS-1$
  private static final String COMMANLINE_OPTION = "-e";  //$NON-NLS-1$
  private static final String DEFAULT = "_PowerON_Reset";  //$NON-NLS-1$

  private EntryPointGcc() {}

  public static String getPrefixValue() {
    return VALUE_PREFIX;
  }

  public static String getCommandLineOption() {
    return COMMANLINE_OPTION;
  }

  public static String getDefaultValue() {
    return DEFAULT;
  }

  /**
   * Prepends the prefix with no separator; for example, "_PowerON_Reset" becomes
   * "-Wl,_PowerON_Reset". The "-e" text is not added here.
   */
  public static String getPrefixedValue(String pgValue) {
    return VALUE_PREFIX + pgValue;
  }

  public static String getOptionId(boolean isCppProject) {
    if (isCppProject) {
      return OPTION_CPP_ID;
    } else {
      return OPTION_C_ID;
    }
  }

  public static String getPGName() {
    return PG_NAME;
  }

}
