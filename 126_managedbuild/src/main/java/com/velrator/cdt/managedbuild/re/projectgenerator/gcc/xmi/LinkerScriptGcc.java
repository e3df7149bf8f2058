/*
 * Constants for the linker script option: C and C++ ids chosen by project kind, the builder-option
 * name and a default script path under the project's generate folder.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

public class LinkerScriptGcc {
  private static final String OPTION_C_ID = "com.velrator.cdt.managedbuild.assp.option.linkerscript";  //$NON-NLS-1$
  private static final String OPTION_CPP_ID = "com.velrator.cdt.managedbuild.assp.option.cpp.linkerscript";  //$NON-NLS-1$
  private static final String PG_NAME = "Linker.linker script path";  //$NON-NLS-1$
  /**
   * The double quotes are part of the value itself, so the path remains one argument if the
   * project directory contains spaces.
   */
  private static final String DEFAULT_PATH = "\"${ProjDirPath}/generate/linker_script.ld\""; //$NON-NLS-1$

  private LinkerScriptGcc() {}

  public static String getDefaultValue() {
    return DEFAULT_PATH;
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
