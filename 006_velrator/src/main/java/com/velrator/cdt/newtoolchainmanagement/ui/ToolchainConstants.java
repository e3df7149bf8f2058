package com.velrator.cdt.newtoolchainmanagement.ui;

/**
 * This class contains the constants used in the properties preference page
 * or elsewhere, that need to be common to all classes.
 *
 */
@Deprecated(forRemoval = true)
public interface ToolchainConstants {

  /**
   * Root node of 'toolchain-management'
   */
  public static final String TOOLCHAIN_MANAGEMENT = "toolchain-management";

  /**
   * Category node of 'toolchain-management'
   */
  public static final String TOOLCHAIN_CATEGORY = "toolchain-category";

  /**
   * Type attribute
   */
  public static final String TOOLCHAIN_TYPE = "type";

  /**
   * Toolchain node of 'toolchain-management'
   */
  public static final String TOOL_CHAIN = "toolchain";

  /**
   * Toolchain node of 'toolchain'
   */
  public static final String TOOLCHAIN_NODE = "toolchain-node";

  /**
   * Name attribute of 'toolchain-management'
   */
  public static final String NAME_ATTRIBUTE = "name";

  /**
   * Path attribute of 'toolchain'
   */
  public static final String PATH_ATTRIBUTE = "TC_INSTALL";

  /**
   * Version attribute of 'toolchain'
   */
  public static final String VERSION_ATTRIBUTE = "VERSION";

  /**
   * Default attribute of 'toolchain'
   */
  public static final String DEFAULT_ATTRIBUTE = "default";

  /**
   * Registered attribute of 'toolchain'
   */
  public static final String REGISTERED_ATTRIBUTE = "registered";

  /**
   * GCC attribute of 'toolchain'
   */
  public static final String GCC_ATTRIBUTE = "GCC_STRING";

  /**
   * Toolchain vendor name, used as a plain string value.
   */
  public static final String GNU = "GNU";

  /**
   * Toolchain vendor name, used as a plain string value.
   */
  public static final String VELRATOR = "Velrator";

  /**
   * bin folder
   */
  public static final String BIN = "bin";

  /**
   * Minimum Supported version of GNU Toolchain
   */
  public static final int SUPPORTED_GNU_VERSION = 1101;

  /**
   * Minimum Supported version of RXC Toolchain
   */
  public static final int SUPPORTED_RXC_VERSION = 1000;

  /**
   * Minimum Supported version of SHC Toolchain
   */
  public static final int SUPPORTED_SHC_VERSION = 9010;

  /**
   * This is the Windows name of the executable, with the .exe suffix.
   */
  public static final String ARM_GCC = "arm-none-eabi-gcc.exe";
}
