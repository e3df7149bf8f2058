package com.velrator.cdt.core.common;

/**
 * GCC toolchain plugin constants.
 *
 */

@Deprecated(forRemoval = true)
public interface VelratorGccConstants {
  // toolchain ID suffix for Velrator cdt customized toolchain
  String CDT_TC_ID_SUFFIX = ".velratorGcc";

  // toolchain ID prefix for Velrator Gcc toolchain
  String TC_ID_PREFIX = "VELRATOR_GCC";

  // Internal ToolChain definition ID for Velrator GCC RX
  String TC_ID_RX = TC_ID_PREFIX + "_RX";
  // Internal ToolChain definition ID for Velrator GCC Rl78
  String TC_ID_RL78 = TC_ID_PREFIX + "_RL78";

  // toolchain name prefix for Velrator Gcc toolchain
  String TC_NAME_PREFIX = "Velrator GCC for ";

  // Toolchain name for Velrator GCC RX
  String TC_NAME_RX = TC_NAME_PREFIX + "RX";
  // Toolchain name for Velrator GCC Rl78
  String TC_NAME_RL78 = TC_NAME_PREFIX + "RL78";

}
