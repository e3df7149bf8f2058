package com.velrator.cdt.ddsc.internal.commonutils.toolchain;

/**
 *
 * This enum is used for selecting the toolchain.If user selects the drivers during
 * new projects creation wizard then according to selected drivers this enum will
 * tell which toolchain is created for the new project
 *
 */
public enum ToolchainType {

	/**
	 * Constant names are mixed in style, and any code that uses name() or valueOf() depends on
	 * them exactly as they are spelled.
	 */
	GccArmEmbeddedToolchain,
	GCC_ARM_APROFILE_AARCH64_TOOLCHAIN,
	GCC_RX_TOOLCHAIN,
	CC_RX_TOOLCHAIN,
	CC_RH_TOOLCHAIN,
	LLVM_ARM_TOOLCHAIN,
	LLVM_RISCV_TOOLCHAIN,
	ExternalToolchain;
}
