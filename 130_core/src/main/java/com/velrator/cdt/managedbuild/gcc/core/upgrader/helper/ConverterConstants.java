package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

/**
 * The Class ConverterConstants.
 */
public class ConverterConstants {
	
	/** The gcc id. */
	private static final String GCC_ID = "com.velrator.cdt.managedbuild.gcc.core.option.";

	/** The option warnings other. */
	public static final String OPTION_WARNINGS_OTHER = GCC_ID + "warnings.otherFlags";
	
	/** The option debug other. */
	public static final String OPTION_DEBUG_OTHER = GCC_ID + "debug.otherFlags";
	
	/** The option optimization other. */
	public static final String OPTION_OPTIMIZATION_OTHER = GCC_ID + "optimization.userDefinedOptions";
	
	/** The user defined compiler. */
	public static final String USER_DEFINED_COMPILER = GCC_ID + "compiler.source.userDefinedCompilerOptions";
	
	/** The user defined libgen. */
	public static final String USER_DEFINED_LIBGEN = GCC_ID + "librarygenerator.settings.userDefinedCompiler";
	
	/** The user defined assembler. */
	public static final String USER_DEFINED_ASSEMBLER = GCC_ID + "assembler.source.userDefinedOptions";
	
	/** The user defined linker. */
	public static final String USER_DEFINED_LINKER = GCC_ID + "linker.other.userDefinedOptions";
	
	/**
	 * Instantiates a new converter constants.
	 */
	private ConverterConstants(){
		
	}
}
