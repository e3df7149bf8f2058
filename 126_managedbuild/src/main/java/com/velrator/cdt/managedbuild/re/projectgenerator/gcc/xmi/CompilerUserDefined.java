/*
 * Holds the option ids and builder-option name for user-defined compiler settings. getOptionId
 * picks the C++ or the C id from the project kind. The class has only static members.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

public class CompilerUserDefined {
  private static final String OPTION_C_ID = "com.velrator.cdt.managedbuild.assp.option.compiler.userDefined";  //$NON-NLS-1$
  private static final String OPTION_CPP_ID = "com.velrator.cdt.managedbuild.assp.option.compiler.cpp.userDefined";  //$NON-NLS-1$
  private static final String PG_NAME = "Compiler.com.velrator.cdt.managedbuild.assp.option.compiler.userDefined";  //$NON-NLS-1$

  private CompilerUserDefined() {}

  /**
   * True selects the C++ option id; false selects the C one.
   */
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
