/*
 * Holds the shared string constants for converting legacy ARM-none projects. They include tool
 * display names, RZ GCC tool and option ids, and keys and values used during conversion. Every
 * field is a public static final String, and the private constructor keeps the class from being
 * instantiated. DS5ResourceOptionParser compares converted option ids against the option-id
 * constants here and emits settings under them.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper;

/**
 * This class stores all the constants used in project conversion
 *
 */
public class DS5ConverterConstants {
	/**
	 * Display names for the C and C++ tools come in pairs, one for C and one for C++.
	 */
	public static final String LINKER_C = "Linker"; //$NON-NLS-1$
	public static final String LINKER_CPP = "CPP Linker"; //$NON-NLS-1$
	public static final String COMPILER_C = "Compiler"; //$NON-NLS-1$
	public static final String COMPILER_CPP = "CPP Compiler"; //$NON-NLS-1$

	public static final String LINKER_RZ_C = "com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c"; //$NON-NLS-1$
	public static final String LINKER_RZ_CPP = "com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp"; //$NON-NLS-1$

	/**
	 * The prefix ends with a dot, so each concatenation below forms a dotted option id. For
	 * example, GCC_RZ + "linkerscript" gives
	 * "com.velrator.cdt.managedbuild.gcc.rz.option.linkerscript".
	 */
	public static final String GCC_RZ = "com.velrator.cdt.managedbuild.gcc.rz.option."; //$NON-NLS-1$
	public static final String LINKER_SCRIPT_RZ_C = GCC_RZ + "linkerscript"; //$NON-NLS-1$
	public static final String LINKER_SCRIPT_RZ_CPP = GCC_RZ + "cpp.linkerscript"; //$NON-NLS-1$
	public static final String ILG_OPTION_OTHER = GCC_RZ + "otherTarget"; //$NON-NLS-1$
	public static final String ILG_OPTION_WARNINGS_OTHER = GCC_RZ + "otherWarnings"; //$NON-NLS-1$
	public static final String ILG_OPTION_DEBUG_OTHER = GCC_RZ + "otherDebug"; //$NON-NLS-1$
	public static final String ILG_OPTION_OPTIMIZATION_OTHER = GCC_RZ + "otherOptimization"; //$NON-NLS-1$
	/**
	 * DS5ResourceOptionParser.addCommands sorts commands into its flag sets by exact equality with
	 * these compiler ids. addOptionsToOther then emits settings under the same ids, so renaming
	 * any of them changes both routing and output.
	 */
	public static final String ILG_COMPILER_C_OTHER = GCC_RZ + "compiler.userDefined"; //$NON-NLS-1$
	public static final String ILG_COMPILER_C_OPTIMIZATION = GCC_RZ + "compiler.otherOptimization"; //$NON-NLS-1$
	public static final String ILG_COMPILER_C_WARNINGS = GCC_RZ + "compiler.otherWarnings"; //$NON-NLS-1$
	public static final String ILG_COMPILER_CPP_OTHER = GCC_RZ + "compiler.cpp.userDefined"; //$NON-NLS-1$
	public static final String ILG_COMPILER_CPP_OPTIMIZATION = GCC_RZ + "compiler.cpp.otherOptimization"; //$NON-NLS-1$
	public static final String ILG_COMPILER_CPP_WARNINGS = GCC_RZ + "compiler.cpp.otherWarnings"; //$NON-NLS-1$
	/**
	 * Both assembler ids contain "assembler". That substring makes DS5ResourceOptionParser prefix
	 * each split option with "-Wa,".
	 */
	public static final String ILG_ASSEMBLER_OTHER = GCC_RZ + "assembler.other"; //$NON-NLS-1$
	public static final String ILG_ASSEMBLER_OTHER_WARNINGS = GCC_RZ + "assembler.otherWarnings"; //$NON-NLS-1$
	public static final String ILG_LINKER_C_OTHER = GCC_RZ + "linker.userDefined"; //$NON-NLS-1$
	public static final String ILG_LINKER_CPP_OTHER = GCC_RZ + "linker.cpp.userDefined"; //$NON-NLS-1$

	/**
	 * This value is read once, at class initialisation, from the running JVM, so it differs
	 * between platforms.
	 */
	public static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
	public static final String TAB = "\t"; //$NON-NLS-1$
	public static final String SPACE = " "; //$NON-NLS-1$
	public static final String WIN = "Win"; //$NON-NLS-1$
	public static final String TARGET_VALUE = "TARGET VALUE"; //$NON-NLS-1$
	public static final String DEBUG_HARDWARE_VALUE = "DEBUG_HARDWARE_VALUE"; //$NON-NLS-1$
	public static final String NONE = "None"; //$NON-NLS-1$
	public static final String DOT_C_PROJECT = ".cproject"; //$NON-NLS-1$
	public static final String ARM_NONE = "ARM_NONE"; //$NON-NLS-1$
	public static final String RZ_HARDWARE_DEBUG_ID_PREFIX = "com.velrator.hardwaredebug.rz."; //$NON-NLS-1$
	public static final String RZ_A = "RZ/A"; //$NON-NLS-1$
	public static final String RZ_A1H = "RZ/A1H"; //$NON-NLS-1$
	public static final String RZ_A1H_256PIN = "RZ/A1H - 256pin"; //$NON-NLS-1$
	public static final String TOOLCHAIN = "TOOL_CHAIN"; //$NON-NLS-1$
	public static final String ARM_NONE_TOOLCHAIN = "KPIT GNUARM-NONE-EABI Toolchain"; //$NON-NLS-1$
	public static final String VERSION = "VERSION"; //$NON-NLS-1$
	public static final String TC_INSTALL = "TC_INSTALL"; //$NON-NLS-1$
	public static final String GCC_STRING = "GCC_STRING"; //$NON-NLS-1$
	public static final String VERSION_IDE = "VERSION_IDE"; //$NON-NLS-1$
	public static final String E2STUDIO_VERSION = "E2STUDIO_VERSION"; //$NON-NLS-1$
	public static final String ACTIVE_CONFIGURATION = "ACTIVE_CONFIGURATION"; //$NON-NLS-1$
	public static final String DEBUG = "Debug"; //$NON-NLS-1$
	public static final String DOT_INFO = ".info"; //$NON-NLS-1$
	public static final String EQUALS_SIGN = "="; //$NON-NLS-1$
	public static final String LINKER = "linker"; //$NON-NLS-1$

	/**
	 * The private constructor blocks instantiation, so the constants are reached only statically.
	 */
	private DS5ConverterConstants() {}
}
