/*
 * Holds the string identifiers that other code uses to look up managed-build options, tools,
 * configurations and macros. Many option ids are built by appending a suffix to the shared
 * RL78_OPTION_ID prefix, so changing that prefix changes all of them at once. The rest are full
 * literals, some in the llvm.core and gcc.core namespaces. The class has no state or behaviour
 * beyond these public constants.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.utils;

/**
 * Contains the different MBS IDs
 *
 */
public class RL78OptionsID {
	
    /**
     * The trailing dot lets each suffix be concatenated directly. The NON-NLS markers tell Eclipse
     * string externalization to leave these values untranslated.
     */
    public static final String RL78_OPTION_ID = "com.velrator.cdt.managedbuild.llvm.rl78.option."; //$NON-NLS-1$

    /**
     * The constant name MMUL and its suffix cpu.disableMda differ; getRL78Flags reads the id
     * string, whatever the name.
     */
    public static final String MMUL = RL78_OPTION_ID + "cpu.disableMda"; //$NON-NLS-1$

    public static final String MFAR = RL78_OPTION_ID + "cpu.mfarcode"; //$NON-NLS-1$

    public static final String MAKE_DOUBLE_64 = RL78_OPTION_ID + "cpu.64bitdouble"; //$NON-NLS-1$

    public static final String CPU = RL78_OPTION_ID + "cpu.cpuTyperl78"; //$NON-NLS-1$

    public static final String OPTIMIZATION_OTHER = RL78_OPTION_ID + "otherOptimization"; //$NON-NLS-1$
    
    /**
     * Spelled out in full even though it starts with the same text as RL78_OPTION_ID, so it must
     * be edited separately if the prefix changes.
     */
    public static final String LIBRARY_TYPE = "com.velrator.cdt.managedbuild.llvm.rl78.option.libraryType"; //$NON-NLS-1$
    
    public static final String ARCHIVE_DIR = "com.velrator.cdt.managedbuild.llvm.rl78.Linker.option.archiveSearchDirectories";

    /**
     * The three CPU type ids use the cpu.cpuType segment, which differs from the cpuTyperl78
     * suffix of CPU.
     */
    public static final String CPU_S1 = RL78_OPTION_ID + "cpu.cpuType.s1"; //$NON-NLS-1$

    public static final String CPU_S2 = RL78_OPTION_ID + "cpu.cpuType.s2"; //$NON-NLS-1$

    public static final String CPU_S3 = RL78_OPTION_ID + "cpu.cpuType.s3"; //$NON-NLS-1$

	/**
	 * These are plain macro names, not option ids, kept together with the other constants.
	 */
	public static final String S1_MACRO = "__RL78_G10_";
	
	public static final String S2_MACRO = "__RL78_G13_";
	
	public static final String S3_MACRO = "__RL78_G14_";
	
	public static final String MACROS = "com.velrator.cdt.managedbuild.llvm.rl78.Compiler.macro";
	
	public static final String MACROS_CPP = "com.velrator.cdt.managedbuild.llvm.rl78.compilercpp.macro";

    /**
     * These ids lie in the gcc.core namespace, outside the llvm ids used elsewhere.
     */
    public static final String GCC_CPU = "com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78"; //$NON-NLS-1$

    public static final String GCC_MMUL = "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul"; //$NON-NLS-1$

    public static final String GCC_MACRO = "com.velrator.cdt.managedbuild.gcc.core.option.compiler.includes.macroDefines";
	
    public static final String INCLUDE_FILE_DIR_CPP = "com.velrator.cdt.managedbuild.llvm.rl78.Compiler.includesFiles.cpp";
    
    public static final String LINKAGE_ORDER_LIST ="com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkOrderList";

	public static final String FRENESAS_EXTENSIONS = "com.velrator.cdt.managedbuild.llvm.rl78.Compiler.frenesasExtension";

    /**
     * getRL78Flags reads FAR_ROM as a boolean command and appends it after MFAR.
     */
    public static final String FAR_ROM = RL78_OPTION_ID + "cpu.far"; //$NON-NLS-1$
    
    public static final String RELEASE_CONFIG_ID = "com.velrator.cdt.managedbuild.llvm.rl78.configuration.release";

    public static final String COMPILER_CPP = "com.velrator.cdt.managedbuild.llvm.rl78.tool.cpp.compiler"; //$NON-NLS-1$

    public static final String LANGUAGE_CPP = "com.velrator.cdt.managedbuild.llvm.core.option.compiler.cpp.language"; //$NON-NLS-1$

    public static final String LINKER = "com.velrator.cdt.managedbuild.llvm.core.tool.Linker";

	public static final String IS_MDA_DISABLED = RL78_OPTION_ID + "isG15"; //$NON-NLS-1$

    public static final String FAAASM="com.velrator.cdt.managedbuild.llvm.rl78.common.faa"; //$NON-NLS-1$
    
	/**
	 * The FAA-related ids mix the RL78_OPTION_ID prefix, as in HAS_FAA and ENABLE_FAA, with full
	 * literals under the rl78.faa namespace.
	 */
	public static final String HAS_FAA = RL78_OPTION_ID + "faaAssembler.hasFaa";
	public static final String FAA_ASSEMBLER_NO_DEBUG_INFO = "com.velrator.cdt.managedbuild.llvm.rl78.faa.option.noDebugInfo"; //$NON-NLS-1$
    public static final String FAA_ASSEMBLER_SECTIONS = "com.velrator.cdt.managedbuild.llvm.rl78.faa.option.faaSection"; //$NON-NLS-1$
    public static final String FAA = "com.velrator.cdt.managedbuild.llvm.rl78.faa"; //$NON-NLS-1$
	public static final String FAA_ASSEMBLER_LABEL = "com.velrator.cdt.managedbuild.llvm.rl78.faa.option.label";
	public static final String ENABLE_FAA = RL78_OPTION_ID + "faaAssembler.isFaaEnabled"; //$NON-NLS-1$
	public static final String SELECT_LIB = RL78_OPTION_ID + "selectLib"; //$NON-NLS-1$
}
