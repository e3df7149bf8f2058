/*
 * String ids for toolchains, managed-build project types and hardware debuggers, grouped by target
 * family. The private constructor keeps the class from being instantiated from outside. Several
 * ids are prefixes of others, so a startsWith test against them can match more than one entry, and
 * to tell such ids apart the more specific one must be tested first.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.constants;

public class ToolchainDebuggerConstants {

    // ARM

    public static final String GCCARM_TOOLCHAIN_TYPEID = "gcc-arm-embedded";//$NON-NLS-1$
    /**
     * The executable and library project-type ids differ only in their last segment, "elf" versus
     * "lib".
     */
    public static final String GCCARM_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.gnuarm.target.elf";//$NON-NLS-1$
    public static final String GCCARM_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.gnuarm.target.lib";//$NON-NLS-1$
    public static final String GCCARM_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.gnuarm.toolchain.";//$NON-NLS-1$
    /**
     * GCC_TOOLCHAIN_PREFIX is also a prefix of GCC_RX_TOOLCHAIN_PREFIX, both RX project types and
     * both RZ project types. A startsWith check on it therefore matches all of those ids.
     */
    public static final String GCC_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.gcc.";//$NON-NLS-1$

    /**
     * This id shares only "gcc-arm-" with GCCARM_TOOLCHAIN_TYPEID, so equals tells the two apart,
     * but startsWith("gcc-arm") would match both.
     */
    public static final String GCCARM_APROFILE_AARCH64_TOOLCHAIN_TYPEID = "gcc-arm-a-profile-aarch64";//$NON-NLS-1$

    /**
     * The RZ and RX GCC types end in ".update", and the library ids insert ".lib" before that
     * ending. As a result, GCC_RZ_PROJ_TYPE_EXE is not a prefix of GCC_RZ_PROJ_TYPE_LIB.
     */
    public static final String GCC_RZ_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.gcc.rz.projectType.update";//$NON-NLS-1$

    public static final String GCC_RZ_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.gcc.rz.projectType.lib.update";//$NON-NLS-1$

    // RX
    public static final String GCC_RX_TOOLCHAIN_TYPEID = "VELRATOR_GCC_RX";//$NON-NLS-1$
    public static final String GCC_RX_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.gcc.rx.projectType.update";//$NON-NLS-1$
    public static final String GCC_RX_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.gcc.rx.projectType.lib.update";//$NON-NLS-1$
    public static final String GCC_RX_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.gcc.rx.toolchain.";//$NON-NLS-1$
    /**
     * Only an executable project type is given for this toolchain. CC_RX_TOOLCHAIN_PREFIX is also
     * a prefix of CC_RX_PROJ_TYPE_EXE.
     */
    public static final String CC_RX_TOOLCHAIN_TYPEID = "Velrator_RXC";//$NON-NLS-1$
    public static final String CC_RX_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";//$NON-NLS-1$
    public static final String CC_RX_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrx.";//$NON-NLS-1$

    // RH850
    public static final String CC_RH_TOOLCHAIN_TYPEID = "Velrator_CCRH";//$NON-NLS-1$
    /**
     * CC_RH_PROJ_TYPE_EXE is itself a prefix of CC_RH_PROJ_TYPE_LIB, which adds ".lib". A
     * startsWith test on the executable id therefore also matches the library id, and both start
     * with CC_RH_TOOLCHAIN_PREFIX.
     */
    public static final String CC_RH_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.velrator.ccrh.projectType";//$NON-NLS-1$
    public static final String CC_RH_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.velrator.ccrh.projectType.lib";//$NON-NLS-1$
    public static final String CC_RH_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrh.";//$NON-NLS-1$

    // IAR
    public static final String IAR_TOOLCHAIN_PREFIX = "iar.arm.toolchain";//$NON-NLS-1$
    public static final String ARM6_TOOLCHAIN_PREFIX = "com.arm.toolchain";//$NON-NLS-1$


    private ToolchainDebuggerConstants() {
    }

    // LLVM
    public static final String LLVM_ARM_TOOLCHAIN_TYPEID = "clang_arm";
    /**
     * The executable id ends in ".Id" and the library id in ".lib". Both begin with
     * LLVM_ARM_TOOLCHAIN_PREFIX.
     */
    public static final String LLVM_ARM_PROJ_TYPE_EXE = "com.velrator.cdt.managedbuild.llvm.arm.projectType.Id";
    public static final String LLVM_ARM_PROJ_TYPE_LIB = "com.velrator.cdt.managedbuild.llvm.arm.projectType.lib";
    public static final String LLVM_ARM_TOOLCHAIN_PREFIX = "com.velrator.cdt.managedbuild.llvm.arm.";

    // debugger id
    public static final String ARM_E2_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.arm.e2";//$NON-NLS-1$
    public static final String ARM_E2LITE_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.arm.e2lite";//$NON-NLS-1$
    public static final String IARSC32_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.iar";//$NON-NLS-1$
    public static final String RZ_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rz";//$NON-NLS-1$

    // RX debugger id
    public static final String RX_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx";//$NON-NLS-1$
    public static final String RX_JLINK_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.jlink";
    public static final String RX_E1_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.e1";//$NON-NLS-1$
    public static final String RX_E2_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.e2";//$NON-NLS-1$
    public static final String RX_E2LITE_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rx.e2lite";//$NON-NLS-1$
    public static final String RX_E20_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.e20";//$NON-NLS-1$
    public static final String RX_EZ_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.ez";//$NON-NLS-1$
    public static final String RX_SIM_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.simulator.rx";//$NON-NLS-1$

    // RH850 debugger id
    public static final String RH850_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rh850";//$NON-NLS-1$
    public static final String RH850_E2_DEBUGGER_PREFIX = "com.velrator.hardwaredebug.rh850.e2.e2rh850";//$NON-NLS-1$

}
