/*
 * Holds string constants for the RZ toolchain conversion: four tool display names and a set of
 * option ids that all share the GCC_RZ prefix. The constructor is private, so the class is used
 * only through its static fields.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper;

public class RzConverterConstants {

	/**
	 * Tool names come in C and C++ pairs, the C++ name being the C name with "CPP " in front.
	 */
	public static final String LINKER_C = "Linker"; //$NON-NLS-1$
	public static final String LINKER_CPP = "CPP Linker"; //$NON-NLS-1$
	public static final String COMPILER_C = "Compiler"; //$NON-NLS-1$
	public static final String COMPILER_CPP = "CPP Compiler"; //$NON-NLS-1$

	/**
	 * Each option id below is this prefix plus a suffix; the prefix ends with a dot, so suffixes
	 * are appended directly.
	 */
	public static final String GCC_RZ = "com.velrator.cdt.managedbuild.gcc.rz.option."; //$NON-NLS-1$
	/**
	 * Example: this resolves to "com.velrator.cdt.managedbuild.gcc.rz.option.otherTarget".
	 */
	public static final String ILG_OPTION_OTHER = GCC_RZ + "otherTarget"; //$NON-NLS-1$
	public static final String ILG_OPTION_WARNINGS_OTHER = GCC_RZ + "otherWarnings"; //$NON-NLS-1$
	public static final String ILG_OPTION_DEBUG_OTHER = GCC_RZ + "otherDebug"; //$NON-NLS-1$
	public static final String ILG_OPTION_OPTIMIZATION_OTHER = GCC_RZ + "otherOptimization"; //$NON-NLS-1$
	/**
	 * Compiler ids add a "compiler." segment, and the C++ forms insert "cpp." after it, so
	 * compiler.userDefined becomes compiler.cpp.userDefined.
	 */
	public static final String ILG_COMPILER_C_OTHER = GCC_RZ + "compiler.userDefined"; //$NON-NLS-1$
	public static final String ILG_COMPILER_C_OPTIMIZATION = GCC_RZ + "compiler.otherOptimization"; //$NON-NLS-1$
	public static final String ILG_COMPILER_C_WARNINGS = GCC_RZ + "compiler.otherWarnings"; //$NON-NLS-1$
	public static final String ILG_COMPILER_CPP_OTHER = GCC_RZ + "compiler.cpp.userDefined"; //$NON-NLS-1$
	public static final String ILG_COMPILER_CPP_OPTIMIZATION = GCC_RZ + "compiler.cpp.otherOptimization"; //$NON-NLS-1$
	public static final String ILG_COMPILER_CPP_WARNINGS = GCC_RZ + "compiler.cpp.otherWarnings"; //$NON-NLS-1$
	/**
	 * Assembler ids follow the same pattern under an "assembler." segment.
	 */
	public static final String ILG_ASSEMBLER_OTHER = GCC_RZ + "assembler.other"; //$NON-NLS-1$
	public static final String ILG_ASSEMBLER_OTHER_WARNINGS = GCC_RZ + "assembler.otherWarnings"; //$NON-NLS-1$
	/**
	 * Linker ids have a C form under "linker." and a C++ form under "linker.cpp.".
	 */
	public static final String ILG_LINKER_C_OTHER = GCC_RZ + "linker.userDefined"; //$NON-NLS-1$
	public static final String ILG_LINKER_CPP_OTHER = GCC_RZ + "linker.cpp.userDefined"; //$NON-NLS-1$
	/**
	 * Resolves to the prefix followed by "librarygenerator.settings.userDefinedCompiler".
	 */
	public static final String ILG_USER_DEFINED_LIBGEN = GCC_RZ + "librarygenerator.settings.userDefinedCompiler"; //$NON-NLS-1$
	

	/**
	 * Constructor of RzConverterConstants
	 * 
	 */
	private RzConverterConstants() {
		// Do Nothing
	}
}
