/*
 * Holds the string ids for ARM options, tools and single option choices. ArmOptions reads the cpu
 * ids and OPTIMIZATION_OTHER through the option helpers it inherits. The armspecific ids at the
 * end name individual choices rather than options.
 */
package com.velrator.cdt.managedbuild.llvm.arm.utils;

/**
 * Option ids are ARM_OPTION_ID followed by a suffix; for example FAMILY is
 * "com.velrator.cdt.managedbuild.llvm.arm.option.cpu.family". These strings must match the ids used
 * by the build definitions.
 */
public class ArmOptionsID {

	/**
	 * The trailing dot lets each constant append a bare suffix with no separator of its own.
	 */
	public static final String ARM_OPTION_ID = "com.velrator.cdt.managedbuild.llvm.arm.option."; 
	
	// ARM specific flags
	public static final String FAMILY = ARM_OPTION_ID + "cpu.family";
	public static final String ARCH = ARM_OPTION_ID + "cpu.architecture";
	public static final String INSTR_SET = ARM_OPTION_ID + "cpu.instructionset";
	public static final String INTERWORK = ARM_OPTION_ID + "cpu.interwork";
	public static final String ENDIAN = ARM_OPTION_ID + "cpu.endian";
	/**
	 * FLOAT_ABI holds the cpu.fpu id and FPU holds the cpu.fpuType id. The constant names do not
	 * match the id suffixes, so match by value when editing.
	 */
	public static final String FLOAT_ABI = ARM_OPTION_ID + "cpu.fpu";
	public static final String FPU = ARM_OPTION_ID + "cpu.fpuType";
	public static final String UNALIGNED = ARM_OPTION_ID + "cpu.unaligned";
	public static final String TRUST_ZONE = ARM_OPTION_ID + "cpu.mcmse";
	/**
	 * ArmOptions reads CPU_USER_DEFINED and OPTIMIZATION_OTHER as string lists and appends each
	 * entry as given.
	 */
	public static final String CPU_USER_DEFINED = ARM_OPTION_ID + "cpu.userdefined";

	public static final String OPTIMIZATION_OTHER = ARM_OPTION_ID + "otherOptimization";

	// Library, linker and compiler options
	public static final String LIBRARY_TYPE = ARM_OPTION_ID + "libraryType";
	public static final String ARCHIVE_DIR = ARM_OPTION_ID + "linker.archiveSearchDirectories";
	public static final String MACROS = ARM_OPTION_ID + "compiler.macro";
	public static final String MACROS_CPP = ARM_OPTION_ID + "compilercpp.macro";
	public static final String INCLUDE_FILE_DIR_CPP = ARM_OPTION_ID + "compiler.includesFiles.cpp";
	public static final String LINKAGE_ORDER_LIST = ARM_OPTION_ID + "linker.source.linkOrderList";

	/**
	 * These three ids are written out in full rather than built from ARM_OPTION_ID. LANGUAGE_CPP
	 * and LINKER carry the core prefix instead of the arm one.
	 */
	public static final String COMPILER_CPP = "com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.compiler";
	public static final String LANGUAGE_CPP = "com.velrator.cdt.managedbuild.llvm.core.option.compiler.cpp.language";

	public static final String LINKER = "com.velrator.cdt.managedbuild.llvm.core.tool.Linker";
	
	//////////////////////////////////
	// --- NEW ARM OPTIONS HERE --- //
	//////////////////////////////////
	public static final String CORTEX_R4F = ARM_OPTION_ID + "armspecific.family.cortex-r4f"; //$NON-NLS-1$
	public static final String CORTEX_M3 = ARM_OPTION_ID + "armspecific.family.cortex-m3"; //$NON-NLS-1$
	public static final String CORTEX_M4 = ARM_OPTION_ID + "armspecific.family.cortex-m4"; //$NON-NLS-1$
	public static final String CORTEX_A9 = ARM_OPTION_ID + "armspecific.family.cortex-a9"; //$NON-NLS-1$
	
	/**
	 * Both endian ids keep the armspecific segment, and the extra spaces before the string do not
	 * change the value.
	 */
	public static final String LITTLE_ENDIAN = ARM_OPTION_ID + "armspecific.endian.little";	//$NON-NLS-1$
	public static final String BIG_ENDIAN = ARM_OPTION_ID +    "armspecific.endian.big";	//$NON-NLS-1$

	public static final String SOFTFP = ARM_OPTION_ID +    "armspecific.fpu.softfp";
	public static final String HARD = ARM_OPTION_ID + "armspecific.fpu.hard";

	public static final String FPU_DEFAULT = ARM_OPTION_ID +   "armspecific.fpu.unit.default"; //$NON-NLS-1$
	public static final String FPU_FPV4SPD16 = ARM_OPTION_ID + "armspecific.fpu.unit.fpv4spd16"; //$NON-NLS-1$

}
