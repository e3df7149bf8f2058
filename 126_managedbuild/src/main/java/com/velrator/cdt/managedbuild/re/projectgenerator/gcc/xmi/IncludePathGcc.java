/*
 * Constants for compiler include paths: C and C++ option ids, the builder-option name and two
 * default paths. The paths are built from workspace variables pointing at the project's generate
 * and src folders.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

public class IncludePathGcc {
  private static final String OPTION_C_ID = "com.velrator.cdt.managedbuild.assp.option.compiler.include";  //$NON-NLS-1$
  private static final String OPTION_CPP_ID = "com.velrator.cdt.managedbuild.assp.option.compiler.cpp.include";  //$NON-NLS-1$
  private static final String PG_NAME = "Compiler.include paths";  //$NON-NLS-1$
  private static final String[] DEFAULT = new String[] {
      "${workspace_loc:/${ProjName}/generate}", "${workspace_loc:/${ProjName}/src}"   //$NON-NLS-1$ //$NON-NLS-2$
  };

  private IncludePathGcc() {}

  /**
   * Returns the shared static array itself, so a change made to an element by a caller is seen by
   * every later caller.
   */
  public static String[] getDefaultValues() {
    return DEFAULT;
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
