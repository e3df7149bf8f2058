/*
 * Library-type choices, each holding a short value that forms the full setting value when appended
 * to the shared prefix. The two DEFAULT constants carry the same values as PROJECTBUILT and
 * PREBUILT, so each is indistinguishable from its twin by value.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

public enum LibraryType {
  DEFAULT_INSTALLED("projectBuilt"),  //$NON-NLS-1$
  DEFAULT_NOT_INSTALLED("preBuilt"),  //$NON-NLS-1$
  PROJECTBUILT("projectBuilt"),  //$NON-NLS-1$
  PREBUILT("preBuilt");  //$NON-NLS-1$

  private static final String OPTION_ID = "com.velrator.cdt.managedbuild.assp.option.libraryType";  //$NON-NLS-1$
  private static final String VALUE_PREFIX = "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.";  //$NON-NLS-1$

  private String value;

  private LibraryType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public String getPrefixAndValue() {
    return getValuePrefix() + value;
  }

  public static String getValuePrefix() {
    return VALUE_PREFIX;
  }

  public static String getOptionId() {
    return OPTION_ID;
  }



}
