/*
 * Defines only string constants: dotted identifiers for build tools and options, plus a few plain
 * values such as boot mode names, macro names, messages and a list separator. Many identifiers are
 * built by appending a suffix to the shared ILG_ID prefix, so a change to that prefix moves all of
 * them at once. Each constant is a compile-time constant, so Java inlines its value into every
 * class that reads it, and a changed value only takes effect once those classes are recompiled.
 */
package com.velrator.cdt.managedbuild.re.utils;

/**
 * The Class AsspOptionsID. This class consists of the static IDs/Final String Constants used in the project.
 *
 */
public class AsspOptionsID {
	/**
	 * Private and throwing, so no instance can exist; even a reflective call that bypasses the
	 * access check ends in IllegalStateException.
	 */
	private AsspOptionsID() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Ends with a dot because the constants below append a bare suffix, e.g. ILG_ID +
	 * "assembler.defs" gives "ilg.gnuarmeclipse.managedbuild.cross.option.assembler.defs"; without
	 * the dot the segments would run together.
	 */
	public static final String ILG_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.";

	/**
	 * C and C++ variants come in pairs throughout this class, with the C++ form marked by "cpp" in
	 * the identifier.
	 */
	public static final String LINKER_RE_C = "com.velrator.cdt.managedbuild.assp.tool.linker.c";
	public static final String LINKER_RE_CPP = "com.velrator.cdt.managedbuild.assp.tool.linker.cpp";
	public static final String COMPILER_RE_C = "com.velrator.cdt.managedbuild.assp.tool.compiler.c";
	public static final String COMPILER_RE_CPP = "com.velrator.cdt.managedbuild.assp.tool.compiler.cpp";
	public static final String ASSEMBLER = "com.velrator.cdt.managedbuild.assp.tool.assembler";
	public static final String ARCHIVES_RE_C = "com.velrator.cdt.managedbuild.assp.archives.includePath";
	public static final String ARCHIVES_RE_CPP = "com.velrator.cdt.managedbuild.assp.archives.cpp.includePath";
	public static final String LINKER_SCRIPT_RE_C = "com.velrator.cdt.managedbuild.assp.option.linkerscript";
	public static final String LINKER_SCRIPT_RE_CPP = "com.velrator.cdt.managedbuild.assp.option.cpp.linkerscript";
	/**
	 * Written out in full with a "gnumcueclipse" prefix rather than built from ILG_ID, so changing
	 * ILG_ID leaves it untouched.
	 */
	public static final String MACRO_DEFINES = "ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs";

	public static final String ASSEMBLER_MACRO_DEFINES = ILG_ID + "assembler.defs";
	public static final String INCLUDE_FILE_DIR_C = ILG_ID + "c.compiler.include.paths";
	public static final String INCLUDE_FILE_DIR_CPP = ILG_ID + "cpp.compiler.include.paths";
	public static final String INCLUDE = "com.velrator.cdt.managedbuild.assp.option.compiler.include";
	public static final String INCLUDE_CPP = "com.velrator.cdt.managedbuild.assp.option.compiler.cpp.include";
	public static final String INCLUDE_ASSEMBLER = "com.velrator.cdt.managedbuild.assp.option.assembler.include";    
	public static final String SIGNED_CHAR = ILG_ID + "optimization.signedchar";
	public static final String MESSAGE_LENGHT = ILG_ID + "optimization.messagelength";
	public static final String ARCHITECTURE = ILG_ID + "arm.target.architecture";
	public static final String FPU_UNIT = ILG_ID + "arm.target.fpu.unit";
	public static final String ENDIAN = ILG_ID + "arm.target.endianness";
	public static final String FPU_ABI = ILG_ID + "arm.target.fpu.abi";
	/**
	 * Like MACRO_DEFINES, a full literal not derived from ILG_ID.
	 */
	public static final String INCLUDE_PATH = "ilg.gnumcueclipse.managedbuild.cross.option.base.dirs.include.paths";
	public static final String SELECT_LIB = "com.velrator.cdt.managedbuild.assp.option.selectlibrary";
	public static final String FAMILY = ILG_ID + "arm.target.family";
	public static final String FPU_ABI_SOFT = ILG_ID + "arm.target.fpu.abi.soft";
	public static final String ASSEMBLER_OTHER = "com.velrator.cdt.managedbuild.assp.option.assembler.other"; 
	// compiler
	public static final String COMPILER_C_MACRO = ILG_ID + "c.compiler.defs";
	public static final String COMPILER_CPP_MACRO = ILG_ID + "cpp.compiler.defs";
	public static final String OPTIMIZATION_LEVEL = ILG_ID + "optimization.level";
	/**
	 * The three level constants are OPTIMIZATION_LEVEL plus one more segment (".more", ".most",
	 * ".size"), so they keep the same prefix as that option ID.
	 */
	public static final String OPTIMIZATION_LEVEL_O2 = ILG_ID + "optimization.level.more";
	public static final String OPTIMIZATION_LEVEL_O3 = ILG_ID + "optimization.level.most";
	public static final String OPTIMIZATION_LEVEL_OS = ILG_ID + "optimization.level.size";
	public static final String LINKER_ORDER_USED = "com.velrator.cdt.managedbuild.assp.option.useCustomLinkage";
	/**
	 * Spelled out with the same text as ILG_ID rather than concatenated, so it will not follow a
	 * change to ILG_ID.
	 */
	public static final String OTHER_OBJECTS = "ilg.gnuarmeclipse.managedbuild.cross.option.base.linker.otherobjs";
	// entry point
	public static final String ENTRY_POINT_C="com.velrator.cdt.managedbuild.assp.option.linker.entrypoint";
	public static final String ENTRY_POINT_CPP="com.velrator.cdt.managedbuild.assp.option.linker.cpp.entrypoint";

	//compiler -D
	public static final String COMPILER_USER_DEFINED_C = "com.velrator.cdt.managedbuild.assp.option.compiler.userDefined"; 
	public static final String COMPILER_USER_DEFINED_CPP = "com.velrator.cdt.managedbuild.assp.option.compiler.cpp.userDefined";
	/**
	 * A single semicolon; it has no special meaning in a regular expression, so String.split with
	 * it splits on the literal character.
	 */
	public static final String COMPILER_USER_DEFINED_FLAG_LIST_SEPARATOR = ";"; 

	// CORTEX_M0PLUS
	public static final String CORTEX_M0PLUS = ILG_ID + "arm.target.mcpu.cortex-m0plus";

	// project boot modes (NOR, RAM or QSPI)
	public static final String NOR_PROJ = "NOR";
	public static final String RAM_PROJ = "ram_boot";
	public static final String QSPI_PROJ = "QSPI";
	/**
	 * Only the NOR and RAM modes have a macro name here; QSPI_PROJ has none.
	 */
	public static final String NOR_PROJ_MACRO = "NOR_BOOT";
	public static final String RAM_PROJ_MACRO = "RAM_BOOT";

    public static final String EXCEPTION = "Unable to find option";
    /**
     * Expects the '-Wstack-usage' value as exactly eight hexadecimal digits.
     */
    public static final String WARNING_MESSAGE = "Please specify valid 8 digit Hex value for '-Wstack-usage' option.";
	
	// dsp assembler
	public static final String DSP_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.userBefore";
	public static final String DSP_ASSEMBLER_DEFINE = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.define";
	public static final String DSP_ASSEMBLER_INCDIR = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.incDir";
	public static final String DSP_ASSEMBLER_ENDIAN = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.endian";
	/**
	 * Both endian values are DSP_ASSEMBLER_ENDIAN with ".little" or ".big" appended.
	 */
	public static final String DSP_ASSEMBLER_ENDIAN_LITTLE = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.endian.little";
	public static final String DSP_ASSEMBLER_ENDIAN_BIG = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.endian.big";
	public static final String DSP_ASSEMBLER_SECTIONS = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.dspSection";
	public static final String DSP_ASSEMBLER_TEXT_MACRO = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.textMacro";
	public static final String DSP_ASSEMBLER_OUTPUT_ASSEMBLER = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.format.asm";
	public static final String DSP_ASSEMBLER_OUTPUT_VERILOG = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.format.verilog";
	public static final String DSP_ASSEMBLER_CORE_VERSION = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion";
	/**
	 * V2 and V3 are DSP_ASSEMBLER_CORE_VERSION with ".v2" or ".v3" appended.
	 */
	public static final String DSP_ASSEMBLER_CORE_VERSION_V2 = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion.v2";
	public static final String DSP_ASSEMBLER_CORE_VERSION_V3 = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.coreVersion.v3"; 
	public static final String DSP_ASSEMBLER_CODE_SECTION_START = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.codeSectionStart";
	public static final String DSP_ASSEMBLER_DATA_SECTION_START = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.dataSectionStart";
	public static final String DSP_ASSEMBLER_NO_DEBUG_INFO = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.noDebugInfo";
	public static final String DSP_ASSEMBLER_OPTION_ENABLE_DSP = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.hasDsp";
	/**
	 * Starts with a dot, so it is a suffix to append to another identifier rather than a full
	 * identifier.
	 */
	public static final String DSP_ASSEMBLER_OPTION_ENABLE_BUILDER_OPTION = ".HasDSP";
	public static final String DSP_ASSEMBLER_TOOL_ID = "com.velrator.cdt.managedbuild.velrator.assp.base.dsp";
	/**
	 * Extends DSP_ASSEMBLER_TOOL_ID with ".linker"; the next constant extends that again with
	 * ".option.linkerscript".
	 */
	public static final String DSP_ASSEMBLER_DEBUG_LINKER_ID = "com.velrator.cdt.managedbuild.velrator.assp.base.dsp.linker";
	public static final String DSP_ASSEMBLER_DEBUG_LINKER_SCRIPT_ID = "com.velrator.cdt.managedbuild.velrator.assp.base.dsp.linker.option.linkerscript";
}
