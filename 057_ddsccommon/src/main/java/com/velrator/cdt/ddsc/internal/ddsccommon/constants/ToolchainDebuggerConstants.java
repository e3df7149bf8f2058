/*
 * Holds string identifiers for toolchains, project types and debuggers as static constants.
 * Nothing here is computed, so each value must match its outside identifier exactly, including
 * case, as VELRATOR_GCC_RX and Velrator_RXC show.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.constants;

public class ToolchainDebuggerConstants {

	/**
	 * Private, so the class cannot be instantiated and serves only as a holder of constants.
	 */
	private ToolchainDebuggerConstants() {
		// Private hidden empty constructor
	}

	// toolchain
	public static final String GCCARM_TOOLCHAIN_TYPEID = "gcc-arm-embedded";
	public static final String GCCARM_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.gnuarm.target.elf";
	public static final String GCCARM_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.gnuarm.target.lib";
	public static final String GCCARM_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.gnuarm.toolchain.";
	/**
	 * This value is a leading substring of GCC_RX_TOOLCHAIN_PREFIX and of the RZ and RX GCC
	 * project type ids. A startsWith test with it therefore also accepts those, so test the more
	 * specific prefix first where they must be told apart.
	 */
	public static final String GCC_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.gcc.";
	public static final String GCCARM_APROFILE_AARCH64_TOOLCHAIN_TYPEID = "gcc-arm-a-profile-aarch64";
	/**
	 * The library id differs from the executable id only by the .lib segment before .update, so
	 * neither is a prefix of the other.
	 */
	public static final String GCC_RZ_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.gcc.rz.projectType.update";
	public static final String GCC_RZ_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.gcc.rz.projectType.lib.update";

	public static final String GCC_RX_TOOLCHAIN_TYPEID = "VELRATOR_GCC_RX";
	public static final String GCC_RX_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.gcc.rx.projectType.update";
	public static final String GCC_RX_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.gcc.rx.projectType.lib.update";
	public static final String GCC_RX_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.gcc.rx.toolchain.";

	public static final String CC_RX_TOOLCHAIN_TYPEID = "Velrator_RXC";
	public static final String CC_RX_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";
	public static final String CC_RX_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrx.";

	public static final String CC_RH_TOOLCHAIN_TYPEID = "Velrator_CCRH";
	/**
	 * CC_RH_PROJ_TYPE_EXE is a leading substring of CC_RH_PROJ_TYPE_LIB, so a library project type
	 * also passes a startsWith test for the executable; use equals to tell them apart.
	 */
	public static final String CC_RH_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.velrator.ccrh.projectType";
	public static final String CC_RH_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.velrator.ccrh.projectType.lib";
	public static final String CC_RH_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrh.";

	/**
	 * Unlike the managedbuild prefixes, these and the ARM6 and GHS prefixes end without a dot. A
	 * startsWith test with one of them also accepts any id that continues straight after the word
	 * toolchain.
	 */
	public static final String IAR_TOOLCHAIN_PREFIX = "iar.arm.toolchain";
	public static final String IAR_RX_TOOLCHAIN_PREFIX = "iar.rx.toolchain";
	public static final String IAR_RH850_TOOLCHAIN_PREFIX = "iar.rh850.toolchain";

	public static final String ARM6_TOOLCHAIN_PREFIX = "com.arm.toolchain";

	public static final String GHS_RH_TOOLCHAIN_PREFIX = "ghs.rh850.toolchain";
	public static final String GHS_ARM_TOOLCHAIN_PREFIX = "ghs.arm.toolchain";

	public static final String LLVM_ARM_TOOLCHAIN_TYPEID = "clang_arm";
	public static final String LLVM_ARM_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.llvm.arm.projectType.Id";
	public static final String LLVM_ARM_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.llvm.arm.projectType.lib";
	public static final String LLVM_ARM_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.llvm.arm.";

	// debugger prefix
	public static final String ARM_E2_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.arm.e2";
	/**
	 * ARM_E2_DEBUGGER_PREFIX is a leading substring of this E2 Lite prefix, so test this one first
	 * when a debugger id is classified by prefix.
	 */
	public static final String ARM_E2LITE_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.arm.e2lite";
	public static final String IARSC32_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.iar";

	// rz debugger
	public static final String RZ_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rz";

	// rx debugger
	public static final String RX_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx";
	/**
	 * These four start with RX_DEBUGGER_PREFIX, so a test on that prefix already accepts them; the
	 * E20, EZ and simulator prefixes below do not share it.
	 */
	public static final String RX_JLINK_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.jlink";
	public static final String RX_E1_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.e1";
	public static final String RX_E2_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.e2";
	public static final String RX_E2LITE_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.e2lite";
	public static final String RX_E20_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.e20";
	public static final String RX_EZ_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.ez";
	public static final String RX_SIM_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.simulator.rx";

	// RH850 debugger prefix
	public static final String RH850_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rh850";
	/**
	 * Starts with RH850_DEBUGGER_PREFIX, so any id matching this also matches the general RH850
	 * prefix.
	 */
	public static final String RH850_E2_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rh850.e2.e2rh850";

	// riscv
	public static final String LLVM_RISCV_TOOLCHAIN_TYPEID = "clang_riscv";
	/**
	 * As in the LLVM ARM group, both project type ids begin with LLVM_RISCV_TOOLCHAIN_PREFIX, so a
	 * startsWith test on that prefix accepts project type ids as well as toolchain ids.
	 */
	public static final String LLVM_RISCV_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.Id";
	public static final String LLVM_RISCV_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.lib";
	public static final String LLVM_RISCV_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.llvm.riscvmcu.";
}
