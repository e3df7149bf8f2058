/*
 * Holds the shared text constants for an RZ managed-build setup: IDs of tools and options, a few
 * message texts, project-type names and boot macro names. There are no methods, and every field is
 * a public static final String. Code that refers to a tool or option can use these names instead
 * of repeating the literal ID. IDs use either the com.velrator rz prefix or the ilg
 * cross-toolchain prefixes, and each value must be kept exactly as written.
 */
package com.velrator.cdt.managedbuild.gcc.rz.utils;

/**
 * Common Constants which map to options Ids Name.
 *
 */
@SuppressWarnings("nls")
public class RzOptionsID {

	/**
	 * The trailing dot lets other constants append a suffix directly. For example, ILG_ID +
	 * "c.compiler.preprocessonly" yields
	 * "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.preprocessonly".
	 */
	public static final String ILG_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.";
	/**
	 * Tool IDs rather than option IDs. C and C++ get separate linker and compiler tools, while a
	 * single assembler ID serves both.
	 */
	public static final String LINKER_RZ_C  			 		    = "com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c";
	public static final String LINKER_RZ_CPP  			 		= "com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp";
	public static final String COMPILER_RZ_C   			 		= "com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c";
	public static final String COMPILER_RZ_CPP   			 	= "com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp";
	public static final String ASSEMBLER  			 			= "com.velrator.cdt.managedbuild.gcc.rz.tool.assembler";
	/**
	 * The C++ linker-script ID differs from the C one only by the extra ".cpp" segment, so the two
	 * must not be swapped.
	 */
	public static final String LINKER_SCRIPT_RZ_C 			 	= "com.velrator.cdt.managedbuild.gcc.rz.option.linkerscript";
	public static final String LINKER_SCRIPT_RZ_CPP 			= "com.velrator.cdt.managedbuild.gcc.rz.option.cpp.linkerscript";
	// Base options
	public static final String MACRO_DEFINES 			   		= "ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs";
	/**
	 * Only the base preprocessor defines and base include paths use the gnumcueclipse prefix, so
	 * those two cannot be built from ILG_ID.
	 */
	public static final String ASSEMBLER_MACRO_DEFINES                      = "ilg.gnuarmeclipse.managedbuild.cross.option.assembler.defs";
	public static final String INCLUDE_FILE_DIR_C			      = "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.include.paths";
	public static final String INCLUDE_FILE_DIR_CPP			         = "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.include.paths";
	public static final String INCLUDE                        	    	= "com.velrator.cdt.managedbuild.gcc.rz.option.compiler.include";
        public static final String INCLUDE_CPP                        	= "com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.include";
	public static final String INCLUDE_ASSEMBLER				        = "com.velrator.cdt.managedbuild.gcc.rz.option.assembler.include";
	public static final String SIGNED_CHAR				               = "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.signedchar";
	/**
	 * Kept under the name MESSAGE_LENGHT, and callers must use that exact spelling.
	 */
	public static final String MESSAGE_LENGHT					    = "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.messagelength";
	public static final String ARCHITECTURE						   	= "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.architecture";
	public static final String FPU_UNIT						        = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit";
	public static final String ENDIAN							= "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.endianness";
	public static final String FPU_ABI						        = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi";
	public static final String INCLUDE_PATH 	     	 			= "ilg.gnumcueclipse.managedbuild.cross.option.base.dirs.include.paths";
	public static final String SELECT_LIB  			 			= "com.velrator.cdt.managedbuild.gcc.rz.option.selectlibrary";
	public static final String FAMILY                                               = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.family";
	/**
	 * Formed by appending ".soft" to FPU_ABI, which makes it one value of that option rather than
	 * a separate option.
	 */
	public static final String FPU_ABI_SOFT = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.soft";
	public static final String ASSEMBLER_OTHER = "com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other";

	// Compiler options
	public static final String COMPILER_C_MACRO =  "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.defs";
	public static final String COMPILER_CPP_MACRO = "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.defs";
	public static final String OPTIMIZATION_LEVEL = "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level";
	/**
	 * These are values of OPTIMIZATION_LEVEL, formed by appending ".more", ".most" and ".size" to
	 * its ID.
	 */
	public static final String OPTIMIZATION_LEVEL_O2= "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.more";
	public static final String OPTIMIZATION_LEVEL_O3= "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.most";
	public static final String OPTIMIZATION_LEVEL_OS= "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.size";

	// Linker options
	public static final String LINKER_ORDER_USED				= "com.velrator.cdt.managedbuild.gcc.rz.option.useCustomLinkage";
	public static final String OTHER_OBJECTS					= "ilg.gnuarmeclipse.managedbuild.cross.option.base.linker.otherobjs";
	public static final String ARCHIVES_C 						= "com.velrator.cdt.managedbuild.gcc.rz.archives.includePath";
	public static final String ARCHIVES_CPP 						= "com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.includePath";
	public static final String ENTRY_POINT_C					= "com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint";
	public static final String ENTRY_POINT_CPP				= "com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.entrypoint";

	// Device specific IDs
	public static final String CORTEX_R4F 				            = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r4f";
	/**
	 * Each CPU value is the shared "arm.target.mcpu." prefix followed by a core name.
	 */
	public static final String CORTEX_M3 			 	            = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m3";
	public static final String CORTEX_A9 			                 = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-a9";

	/**
	 * User-facing message texts, not IDs.
	 */
	public static final String EXCEPTION						    = "Unable to find option";
	/**
	 * The text asks for an 8-digit hex value for the -Wstack-usage option.
	 */
	public static final String WARNING_MESSAGE          = "Please specify valid 8 digit Hex value for '-Wstack-usage' option.";


	//Projects types
	public static final String NOR_PROJ = "NOR" ;
	/**
	 * String equals is case-sensitive, so the mixed casing of "NOR", "ram_boot" and "QSPI" has to
	 * match exactly wherever these names are compared.
	 */
	public static final String RAM_PROJ = "ram_boot" ;
	public static final String QSPI_PROJ = "QSPI" ;


    //Projects macro names
    public static final String  NOR_PROJ_MACRO = "NOR_BOOT" ;
    /**
     * Macro names exist only for the NOR and RAM project types, and none is defined for QSPI.
     */
    public static final String RAM_PROJ_MACRO = "RAM_BOOT" ;
    
    /**
     * Uses the core librarygenerator prefix rather than the rz one.
     */
    public static final String LIB_TYPE = "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType";
    
	public static final String USE_PREPROCESSOR_COMPILER_C = ILG_ID + "c.compiler.preprocessonly";
	public static final String USE_PREPROCESSOR_COMPILER_CPP = ILG_ID + "cpp.compiler.preprocessonly";
	/**
	 * The compile-only IDs use the velrator rz prefix, unlike the preprocess-only IDs next to
	 * them.
	 */
	public static final String COMPILE_ONLY_COMPILER_C = "com.velrator.cdt.managedbuild.gcc.rz.option.c.compileOnly";
	public static final String COMPILE_ONLY_COMPILER_CPP = "com.velrator.cdt.managedbuild.gcc.rz.option.cpp.compileOnly";
	/**
	 * Resolves to the assembler counterpart of the C and C++ preprocess-only IDs.
	 */
	public static final String USE_PREPROCESSOR_ASSEMBLER = ILG_ID + "assembler.preprocessonly";
}
