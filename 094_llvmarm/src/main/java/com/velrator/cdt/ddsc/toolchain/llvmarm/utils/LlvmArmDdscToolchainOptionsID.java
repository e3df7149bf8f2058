/*
 * Collects the string identifiers an LLVM ARM managed-build toolchain uses to name its options,
 * tools and enumerated option values, built by joining fixed dotted prefixes with suffixes. Most
 * option IDs extend the private core option prefix, while the arm-specific and tool IDs spell out
 * their prefix inline. Every field is a static final String built from literals, so each is a
 * compile-time constant: callers that read these fields get the text copied in at compile time and
 * must be recompiled when a value changes.
 */
package com.velrator.cdt.ddsc.toolchain.llvmarm.utils;

public class LlvmArmDdscToolchainOptionsID {

    /**
     * Shared prefix with a trailing dot, so each suffix below is joined without adding a
     * separator; for example "warnings.unused" becomes
     * "com.velrator.cdt.managedbuild.llvm.core.option.warnings.unused".
     */
    private static final String OPTION_ID = "com.velrator.cdt.managedbuild.llvm.core.option.";

    /* Warnings*/
    public static final String OPTION_WARNINGS_UNUSED         = OPTION_ID + "warnings.unused";
    public static final String OPTION_WARNINGS_UNINITIALIZED  = OPTION_ID + "warnings.uninitialized";
    public static final String OPTION_WARNINGS_ALLWARN        = OPTION_ID + "warnings.allwarn";
    public static final String OPTION_WARNINGS_EXTRAWARN      = OPTION_ID + "warnings.extrawarn";
    public static final String OPTION_WARNINGS_MISSINGDECLARATION = OPTION_ID + "warnings.missingdeclaration";
    public static final String OPTION_WARNINGS_CONVERSION     = OPTION_ID + "warnings.conversion";
    public static final String OPTION_WARNINGS_POINTERARITH   = OPTION_ID + "warnings.pointerarith";
    public static final String OPTION_WARNINGS_SHADOW         = OPTION_ID + "warnings.shadow";
    public static final String OPTION_WARNINGS_AGREGGATERETURN = OPTION_ID + "warnings.agreggatereturn";
    public static final String OPTION_WARNINGS_OTHER          =  OPTION_ID + "warnings.otherFlags";


    /* Debuuging */
    public static final String OPTION_DEBUGGING_LEVEL     = OPTION_ID + "debug.debugLevel";
    public static final String OPTION_DEBUGGING_FORMAT    = OPTION_ID + "debug.debugFormat";
    public static final String OPTION_DEBUGGING_OTHER_FLAGS       = OPTION_ID + "debug.otherFlags";
    /**
     * Appends ".Default" to the same text as OPTION_DEBUGGING_FORMAT, so this ID is that option's
     * ID plus one more dotted segment.
     */
    public static final String OPTION_DEBUGGING_FORMAT_DEFAULT = OPTION_ID + "debug.debugFormat" + ".Default";
    /**
     * Also sits under "debug.debugFormat.", with "debugwithdwarf" as its last segment.
     */
    public static final String OPTION_DEBUGGING_FORMAT_DWARF4 = OPTION_ID + "debug.debugFormat.debugwithdwarf";

    /* Optimization */
    public static final String OPTION_OPTIMIZATION_FUNCTIONSECTIONS = OPTION_ID + "optimization.functionsections";
    public static final String OPTION_OPTIMIZATION_DATASECTIONS     = OPTION_ID + "optimization.fdatasections";
    /**
     * Under the core prefix directly, with no "optimization." segment, unlike the two section IDs
     * above it.
     */
    public static final String OPTION_OPTIMIZATION_FIXIT             = OPTION_ID + "fdiagnostics";
    /**
     * Unlike the other IDs in this group, this one uses the arm prefix instead of OPTION_ID,
     * giving "...llvm.arm.option.otherOptimization".
     */
    public static final String OPTION_OPTIMIZATION_OTHER_FLAGS      = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.otherOptimization";
    /**
     * Grouped with optimization but placed under the core "linker.misc." namespace.
     */
    public static final String OPTION_GC_SECTIONS                    = OPTION_ID + "linker.misc.inputsections";

    public static final String SCRIPT_FILE_OPTION_ID = OPTION_ID + "linker.source.linkerScript";
    public static final String MAP_FILE_OPTION_ID = OPTION_ID + "linker.other.generateMapFile" ;
    public static final String LINKER_MISC_OPTION_ID = OPTION_ID + "linker.other.userDefinedOptions";
    public static final String LINKER_LIBRARY = OPTION_ID + "linker.archives.archiveLibraryFiles";
    public static final String NOSTARTFILE = OPTION_ID + "linker.common.linkUsingGcc";
    public static final String ENTRY_POINT = OPTION_ID + "linker.entrypoint";
    /**
     * Built from the arm prefix, while the other linker IDs above extend the core prefix.
     */
    public static final String LIB_PATH = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.linker.archiveSearchDirectories";


    /**
     * Tool IDs use a ".tool." segment instead of ".option."; the C++ variants add ".cpp" before
     * the tool kind.
     */
    public static final String C_COMPILER_TOOL_ID = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".tool.compiler";
    public static final String CPP_COMPILER_TOOL_ID = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".tool.cpp.compiler";
    public static final String C_LINKER_TOOL_ID = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".tool.linker";
    public static final String CPP_LINKER_TOOL_ID = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".tool.cpp.linker";
    /**
     * The only tool ID here under the core prefix instead of the arm one.
     */
    public static final String OBJCOPY = "com.velrator.cdt.managedbuild.llvm.core" + ".tool.Objcopy";

    public static final String LANGUAGE_STANDARD = "com.velrator.cdt.managedbuild.llvm.core.option" + ".compiler.source.std";
    /**
     * Resolves to exactly the same string as COMPILER_MISC_FLAGS_OPTION_ID, so both constants
     * compare equal.
     */
    public static final String COMPILER_OTHER = "com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions";
    /**
     * Holds the same text as OPTION_ID, ending in a dot, so any use of it has to append a suffix.
     */
    public static final String COMPILER_MACRO = "com.velrator.cdt.managedbuild.llvm.core.option.";
    public static final String FAMILY_OPTION_ID    = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.cpu.family";
    public static final String FPU_UNIT_OPTION_ID  = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.cpu.fpuType";
    public static final String FPU_ABI_OPTION_ID = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.cpu.fpu";
    public static final String TARGET_OTHER_OPTION_ID = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.cpu.userdefined";

    public static final String OPTIMIZATION_OPTION_ID         = "com.velrator.cdt.managedbuild.llvm." + "core.option." + "optimization.optimizationLevel";
    /**
     * Split at ".compiler" but joins to the same text as COMPILER_OTHER.
     */
    public static final String COMPILER_MISC_FLAGS_OPTION_ID    = "com.velrator.cdt.managedbuild.llvm.core.option" + ".compiler.source.userDefinedCompilerOptions";
    public static final String MCMSE_OPTION_ID         = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.cpu.mcmse";

    /**
     * These three use an "arm.option.armspecific" segment rather than the "arm.option.cpu."
     * segment of the option IDs above.
     */
    public static final String FPU_ABI_HARD_VALUE    = "com.velrator.cdt.managedbuild.llvm." + "arm.option.armspecific" + ".fpu.hard";
    public static final String FPU_ABI_DEFAULT_VALUE = "com.velrator.cdt.managedbuild.llvm." + "arm.option.armspecific" + ".fpu.default";
    public static final String FPU_UNIT_DEFAULT_VALUE = "com.velrator.cdt.managedbuild.llvm." + "arm.option.armspecific.fpu.unit" + ".default";

    public static final String ENDIAN                = "com.velrator.cdt.managedbuild.llvm." + "arm" + ".option.cpu.endian";
    /**
     * Shares the armspecific segment with the FPU constants, not the "option.cpu." segment of
     * ENDIAN.
     */
    public static final String ENDIAN_LITTLE         = "com.velrator.cdt.managedbuild.llvm." + "arm.option.armspecific" + ".endian.little";

    public static final String OUT_FORMAT             = "com.velrator.cdt.managedbuild.llvm." + "core.option.objcopy.general.outformat";
    /**
     * Both format constants use a "core.enumeratedOptionValue." segment, separate from the objcopy
     * option path in OUT_FORMAT.
     */
    public static final String OUT_FORMAT_HEX         = "com.velrator.cdt.managedbuild.llvm." + "core.enumeratedOptionValue.intelHex";
    public static final String OUT_FORMAT_SREC       = "com.velrator.cdt.managedbuild.llvm." + "core.enumeratedOptionValue.srec";

    public static final String COMPILER_INCLUDES     = "com.velrator.cdt.managedbuild.llvm." + "core.option.compiler.common.includeFileDir";

}
