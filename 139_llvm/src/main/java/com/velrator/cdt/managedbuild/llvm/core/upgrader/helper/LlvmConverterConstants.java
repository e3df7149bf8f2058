/*
 * Holds the option ID strings that the LLVM upgrader handles as additional or user-defined
 * options. Each ID is one of two base prefixes followed by an option-specific suffix.
 */
package com.velrator.cdt.managedbuild.llvm.core.upgrader.helper;

public class LlvmConverterConstants {
    // prefix for option IDs
    private static final String LLVM_ID = "com.velrator.cdt.managedbuild.llvm.core.option.";  //$NON-NLS-1$
    /**
     * Only OPTION_OPTIMIZATION_OTHER is built from this second prefix; every other ID uses
     * LLVM_ID.
     */
    private static final String LLVM_ID_RL78 = "com.velrator.cdt.managedbuild.llvm.rl78.option.";  //$NON-NLS-1$

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private LlvmConverterConstants() {
    }

    // additional options

    public static final String OPTION_WARNINGS_OTHER = LLVM_ID + "warnings.otherFlags";
    public static final String OPTION_DEBUG_OTHER = LLVM_ID + "debug.otherFlags";
    public static final String OPTION_OPTIMIZATION_OTHER = LLVM_ID_RL78 + "otherOptimization";

    // modified option ids (handled like additional options)
    public static final String USER_DEFINED_COMPILER = LLVM_ID + "compiler.source.userDefinedCompilerOptions";
    public static final String USER_DEFINED_LIBGEN = LLVM_ID + "librarygenerator.settings.userDefinedCompiler";
    /**
     * The library generator has separate IDs for its compiler and its assembler user options.
     */
    public static final String USER_DEFINED_LIBGEN_ASSEMBLER = LLVM_ID + "librarygenerator.settings.userDefinedAssembler";
    public static final String USER_DEFINED_ASSEMBLER = LLVM_ID + "assembler.source.userDefinedOptions";
    public static final String USER_DEFINED_LINKER = LLVM_ID + "linker.other.userDefinedOptions";
    public static final String USER_DEFINED_OBJCOPY = LLVM_ID + "objcopy.general.userDefinedOptions";
    public static final String USER_DEFINED_PRINTSIZE = LLVM_ID + "printSize.general.otherFlags";

}
