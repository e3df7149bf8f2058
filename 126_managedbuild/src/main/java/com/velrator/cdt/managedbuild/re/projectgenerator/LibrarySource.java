/*
 * Library-source choices, each holding a short value that forms the full setting value when
 * appended to the shared prefix. DEFAULT_INSTALLED and DEFAULT_NOT_INSTALLED reuse the OPTIMIZED
 * and NEWLIB values.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

public enum LibrarySource {
  DEFAULT_INSTALLED("optimized"),  //$NON-NLS-1$
  DEFAULT_NOT_INSTALLED("newLib"),  //$NON-NLS-1$
  OPTIMIZED("optimized"),  //$NON-NLS-1$
  NEWLIB("newLib");  //$NON-NLS-1$

  private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.selectlibrary";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.";  //$NON-NLS-1$

  private String value;

  private LibrarySource(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public String getPrefixAndValue() {
    // For example, NEWLIB yields the prefix followed by "newLib".
    return getValuePrefix() + value;
  }

  public static String getValuePrefix() {
    return VALUE_PREFIX;
  }

  public static String getOptionId() {
    return OPTION_ID;
  }



}
