package com.velrator.cdt.stackanalysis.model.common;

/**
 *  An enumeration to represent compiler type
 */
public enum CompilerEnum {
	// @formatter:off
	LLVM_RL78,
	/**
	 * Compiler families, used to pick the matching graph and demangler tools.
	 */
	LLVM_RISCV,
	LLVM_ARM,
	GCC_RL78,
	GCC_RX,
	GCC_ARM,
	VELRATOR_CCRX,
	VELRATOR_CCRL,
	OTHER;
	// @formatter:on
}
