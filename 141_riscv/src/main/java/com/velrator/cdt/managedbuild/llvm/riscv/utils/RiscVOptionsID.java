package com.velrator.cdt.managedbuild.llvm.riscv.utils;

/**
 * riscv specific option IDs
 */
public class RiscVOptionsID {

	/**
	 * Base of riscv option ids
	 */
	public static final String RISC_OPTION_ID = "com.velrator.cdt.managedbuild.llvm.riscv.option."; //$NON-NLS-1$
	
	/**
	 * The arch option id is also the prefix for the rv32 and rv64 value ids below.
	 */
	public static final String ARCH = RISC_OPTION_ID + "cpu.arch"; //$NON-NLS-1$
	// Basic arch (rv32 or rv64, choose)
	public static final String ARCH_RV32 = ARCH + ".rv32"; //$NON-NLS-1$
	public static final String ARCH_RV64 = ARCH + ".rv64"; //$NON-NLS-1$

	/**
	 * The target option id works the same way, as a prefix for its rv32 and rv64 value ids.
	 */
	public static final String TARGET = RISC_OPTION_ID + "cpu.target"; //$NON-NLS-1$
	// Basic target (rv32 or rv64, choose)
	public static final String TARGET_RV32 = TARGET + ".rv32"; //$NON-NLS-1$
	public static final String TARGET_RV64 = TARGET + ".rv64"; //$NON-NLS-1$
	
	// ISA extension options
	public static final String MUL_DIV = RISC_OPTION_ID + "cpu.muldiv"; //$NON-NLS-1$
	/**
	 * Extension ids are built on RISC_OPTION_ID, so changing the base changes every one of them.
	 */
	public static final String ATOMIC_INSTRUCTIONS = RISC_OPTION_ID + "cpu.atomic"; //$NON-NLS-1$
	// Float options
	public static final String SFP = RISC_OPTION_ID +  "cpu.sfp"; //$NON-NLS-1$;
	public static final String DFP = RISC_OPTION_ID + "cpu.dfp"; //$NON-NLS-1$;
	/**
	 * These four ids hold free-text strings rather than boolean commands; their values go straight
	 * into the arch string.
	 */
	public static final String STANDARD_USER = RISC_OPTION_ID + "cpu.standarduser"; //$NON-NLS-1$;
	public static final String NONSTANDARD_USER = RISC_OPTION_ID + "cpu.nonstandarduser"; //$NON-NLS-1$;
	public static final String STANDARD_SUPERVISOR = RISC_OPTION_ID + "cpu.standardsupervisor"; //$NON-NLS-1$;
	public static final String NONSTANDARD_SUPERVISOR = RISC_OPTION_ID + "cpu.nonstandardsupervisor"; //$NON-NLS-1$;
	// Other optimization options and library type
	public static final String OPTIMIZATION_OTHER = RISC_OPTION_ID + "otherOptimization"; //$NON-NLS-1$
	public static final String LIBRARY_TYPE = RISC_OPTION_ID + "libraryType"; //$NON-NLS-1$;

	//@formatter:off
	public static final String ARCHIVE_DIR                  = "com.velrator.cdt.managedbuild.llvm." + //$NON-NLS-1$
																"riscv.linker.option.archiveSearchDirectories"; //$NON-NLS-1$
	//@formatter:on

	public static final String MACROS = "com.velrator.cdt.managedbuild.llvm.riscv.Compiler.macro"; //$NON-NLS-1$

	public static final String MACROS_CPP = "com.velrator.cdt.managedbuild.llvm.riscv.compilercpp.macro"; //$NON-NLS-1$

	public static final String INCLUDE_FILE_DIR_CPP = "com.velrator.cdt.managedbuild.llvm.riscv.Compiler.includesFiles.cpp"; //$NON-NLS-1$

	/**
	 * This id and LANGUAGE_CPP and LINKER sit in the shared core namespace rather than the riscv
	 * one, so core tools read them too.
	 */
	public static final String LINKAGE_ORDER_LIST = "com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkOrderList"; //$NON-NLS-1$

	public static final String COMPILER_CPP = "com.velrator.cdt.managedbuild.llvm.riscv.tool.cpp.compiler"; //$NON-NLS-1$

	public static final String LANGUAGE_CPP = "com.velrator.cdt.managedbuild.llvm.core.option.compiler.cpp.language"; //$NON-NLS-1$

	public static final String LINKER = "com.velrator.cdt.managedbuild.llvm.core.tool.Linker"; //$NON-NLS-1$

	/**
	 * Spelled out in full, but it lies under RISC_OPTION_ID like the cpu ids above.
	 */
	public static final String CONFIG_FILE = "com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.configfile"; //$NON-NLS-1$

	// Floating Point Binary Interface
	public static final String FLOATING_ABI = "com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.abi"; //$NON-NLS-1$

}
