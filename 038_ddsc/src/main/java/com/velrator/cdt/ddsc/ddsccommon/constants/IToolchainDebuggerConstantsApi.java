/*
 * Collects string identifiers for compiler toolchains, grouped by vendor and target architecture,
 * shared as constants so callers compare against one spelling.
 */
package com.velrator.cdt.ddsc.ddsccommon.constants;

public interface IToolchainDebuggerConstantsApi {

	public static final String GCCARM_TOOLCHAIN_TYPEID = "gcc-arm-embedded";
	public static final String GCCARM_APROFILE_AARCH64_TOOLCHAIN_TYPEID = "gcc-arm-a-profile-aarch64";
	public static final String LLVM_ARM_TOOLCHAIN_TYPEID = "clang_arm";
	public static final String LLVM_RISCV_TOOLCHAIN_TYPEID = "clang_riscv";
	/**
	 * Unlike the TYPEID entries, this and the IAR entries below are named as prefixes, the leading
	 * part of an identifier rather than a whole one.
	 */
	public static final String ARM6_TOOLCHAIN_PREFIX = "com.arm.toolchain";

	public static final String IAR_TOOLCHAIN_PREFIX = "iar.arm.toolchain";
	public static final String IAR_RX_TOOLCHAIN_PREFIX = "iar.rx.toolchain";
	public static final String IAR_RH850_TOOLCHAIN_PREFIX = "iar.rh850.toolchain";

	public static final String CC_RH_TOOLCHAIN_TYPEID = "Velrator_CCRH";

	public static final String GHS_RH_TOOLCHAIN_TYPEID = "ghs.rh850.toolchain";
	public static final String GHS_ARM_TOOLCHAIN_TYPEID = "ghs.arm.toolchain";

}
