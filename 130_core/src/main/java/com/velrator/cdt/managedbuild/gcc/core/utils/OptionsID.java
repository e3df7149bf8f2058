/*
 * Holds the string identifiers that the managed build code uses to look up tool options and tools,
 * plus two user-facing message texts. Most option IDs are built by appending a dotted suffix to
 * one shared prefix, while the RX, RL78 and RZ entries and the tool IDs spell out a full ID of
 * their own. Every field is static and final, and the private constructor keeps the class from
 * being created, so callers read the constants directly and share no state.
 */
package com.velrator.cdt.managedbuild.gcc.core.utils;

public class OptionsID 
{
	/**
	 * Shared prefix for the core option IDs; with it, LIB_TYPE below resolves to the prefix
	 * followed by "librarygenerator.settings.libraryType". The NON-NLS markers keep Eclipse's
	 * string externalization from flagging these literals as text to translate.
	 */
	private static final String OPTION_ID = "com.velrator.cdt.managedbuild.gcc.core.option."; //$NON-NLS-1$
	//------------------------------------------------------------------------------------//
	public static final String LIB_TYPE = OPTION_ID + "librarygenerator.settings.libraryType"; //$NON-NLS-1$
	/**
	 * The user-defined compiler and assembler IDs sit under the same "librarygenerator.settings"
	 * group as LIB_TYPE. Because each field is a String built only from constants, the compiler
	 * inlines its value into callers, so editing a value here needs the calling code rebuilt as
	 * well.
	 */
	public static final String OPTION_USER_DEFINED_COMPILER = OPTION_ID + "librarygenerator.settings.userDefinedCompiler"; //$NON-NLS-1$
	public static final String OPTION_USER_DEFINED_ASSEMBLER = OPTION_ID + "librarygenerator.settings.userDefinedAssembler"; //$NON-NLS-1$
	//------------------------------------------------------------------------------------//
	public static final String LIBGCC = OPTION_ID + "librarygenerator.settings.libgcc"; //$NON-NLS-1$
	public static final String LIBSTD = OPTION_ID + "librarygenerator.settings.libstdc"; //$NON-NLS-1$
	//------------------------------------------------------------------------------------//
	public static final String LINK_USING_GCC = OPTION_ID + "linker.common.linkUsingGcc"; //$NON-NLS-1$
	/**
	 * Linker options span "linker.common", "linker.other", "linker.misc" and "linker.archives"
	 * groups; the group segment is part of the ID, so moving an option between groups changes what
	 * lookups must match.
	 */
	public static final String COMMAND_FILE_OVERRIDE = OPTION_ID + "linker.other.commandFileOverride"; //$NON-NLS-1$

	//Library generator
	public static final String LIBGEN_SELECT_LIBRARY = OPTION_ID + "librarygenerator.common.selectLibrary"; //$NON-NLS-1$

	public static final String LIST_FILE_OPTION = OPTION_ID + "compiler.common.generateListFile";//$NON-NLS-1$

	/**
	 * STACK_SIZE_IN_DECIMAL and STACK_SIZE further down both sit under the "debug" group but are
	 * separate IDs.
	 */
	public static final String STACK_SIZE_IN_DECIMAL = OPTION_ID + "debug.stackSizeInDecimal";//$NON-NLS-1$

	public static final String OUTFORMAT= OPTION_ID + "objcopy.general.outformat";//$NON-NLS-1$
	public static final String OPTION_USER_DEFINED_OBJCOPY = OPTION_ID + "objcopy.general.userDefinedOptions";//$NON-NLS-1$

	public static final String ASSEMBLER_INCLUDE_FILE = OPTION_ID + "assembler.source.includeFileDirectories";//$NON-NLS-1$

	//common
	public static final String LINKER_SCRIPT = OPTION_ID+"linker.common.linkerScript"; //$NON-NLS-1$
	public static final String FILE = OPTION_ID+"linker.common.file"; //$NON-NLS-1$
	/**
	 * The suffix "deviceShortName" has no group segment, unlike the entries around it.
	 */
	public static final String COMPILER_CPU_SERIES = OPTION_ID + "deviceShortName"; //$NON-NLS-1$
	public static final String STACK_SIZE = OPTION_ID + "debug.warnStackSize";//$NON-NLS-1$
	

	public static final String MAKE_DOUBLE_64 = OPTION_ID + "cpu.64bitdouble";//$NON-NLS-1$
	
	public static final String ADDITIONAL_INPUT_FILES = OPTION_ID + "linker.common.additionalInputFiles";//$NON-NLS-1$

	public static final String LINKER_ORDER_USED = OPTION_ID + "linker.common.linkOrderUsed";//$NON-NLS-1$
	public static final String LINKER_ORDER_LIST = OPTION_ID + "linker.common.linkOrderList";//$NON-NLS-1$
	/**
	 * This ID ends in "common.flto", which differs from OPTION_OPTIMIZATION_FLTO
	 * ("optimization.flto"); a lookup with one does not match the other.
	 */
	public static final String LINKER_FLTO = OPTION_ID + "common.flto";//$NON-NLS-1$
	public static final String LINKER_END_GROUP=OPTION_ID+"linker.common.endGroup";//$NON-NLS-1$

	/**
	 * Likewise "common.nocommon" here and "optimization.nocommon" in OPTION_OPTIMIZATION_NOCOMMON
	 * are different option IDs.
	 */
	public static final String COMPILER_FNO_COMMON= OPTION_ID +"common.nocommon";//$NON-NLS-1$
	public static final String INCLUDE_FILE_DIR = OPTION_ID+"compiler.common.includeFileDir";//$NON-NLS-1$
	public static final String LINKER_GCSECTION= OPTION_ID+"linker.misc.inputsections";//$NON-NLS-1$
	public static final String LINKER_OUTPUT = OPTION_ID + "linker.misc.output";//$NON-NLS-1$

	// compiler macro defines
	public static final String MACRO_DEFINES = OPTION_ID +"compiler.includes.macroDefines";  //$NON-NLS-1$
	
	public static final String CPU_TYPE=OPTION_ID+"cpu.cpuType";//$NON-NLS-1$

	/**
	 * Declared as Object rather than String, so callers need a cast to use String methods, though
	 * equals still compares it by its text. A field of type Object is not a compile-time constant,
	 * so unlike its neighbours its value is read at run time rather than inlined into callers.
	 */
	public static final Object OPTIMIZATION_LEVEL_OS = OPTION_ID + "optimization.optimizationLevel.codeSize"; //$NON-NLS-1$
			
	public static final String OPTION_NOSTDINC = OPTION_ID+"compiler.source.nostdinc"; //$NON-NLS-1$
	public static final String OPTION_DEBUGGING_LEVEL = OPTION_ID+"debug.debugLevel"; //$NON-NLS-1$
	public static final String OPTION_DEBUGGING_FORMAT = OPTION_ID+"debug.debugFormat"; //$NON-NLS-1$
	public static final String OPTION_DEBUG_OTHER = OPTION_ID+"debug.otherFlags"; //$NON-NLS-1$
	/**
	 * The text of this ID is identical to INHIBIT_ALL_WARNINGS below, so both names find the same
	 * option.
	 */
	public static final String OPTION_WARNINGS_NOWARN = OPTION_ID+"warnings.nowarn"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_UNUSED = OPTION_ID+"warnings.unused"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_UNINITIALIZED = OPTION_ID+"warnings.uninitialized"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_ALLWARN = OPTION_ID+"warnings.allwarn"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_EXTRAWARN = OPTION_ID+"warnings.extrawarn"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_TOERRORS = OPTION_ID+"warnings.toerrors"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_MISSINGDECLARATION = OPTION_ID+"warnings.missingdeclaration"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_CONVERSION = OPTION_ID+"warnings.conversion"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_POINTERARITH = OPTION_ID+"warnings.pointerarith"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_SHADOW = OPTION_ID+"warnings.shadow"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_MISSINGDPROTOTYPES = OPTION_ID+"warnings.missingprototypes"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_STRICTPROTOTYPES = OPTION_ID+"warnings.strictprototypes"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_BADCAST = OPTION_ID+"warnings.badfunctioncast"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_AGREGGATERETURN = OPTION_ID+"warnings.agreggatereturn"; //$NON-NLS-1$
	public static final String OPTION_WARNINGS_OTHER = OPTION_ID+"warnings.otherFlags"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_LEVEL = OPTION_ID+"optimization.optimizationLevel"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_FUNCTIONSECTIONS = OPTION_ID+"optimization.functionsections"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_DATASECTIONS = OPTION_ID+"optimization.fdatasections"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_NOCOMMON = OPTION_ID+"optimization.nocommon"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_FLTO = OPTION_ID+"optimization.flto"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_SECTIONANCHORS = OPTION_ID+"optimization.sectionanchors"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_RELAX = OPTION_ID+"optimization.mrelax"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_FNOINLINE = OPTION_ID+"optimization.fnoinline"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_FUNROLL_LOOPS = OPTION_ID+"optimization.funrollLoops"; //$NON-NLS-1$
	/**
	 * This ID ends in "maxunrolltime", a different name from the FUNROLL_LOOPS option above it.
	 */
	public static final String OPTION_OPTIMIZATION_UNROLL_TIMES = OPTION_ID+"optimization.maxunrolltime"; //$NON-NLS-1$
	public static final String OPTION_OPTIMIZATION_OTHER = OPTION_ID+"optimization.userDefinedOptions"; //$NON-NLS-1$
	/**
	 * Resolves to the same "warnings.nowarn" ID as OPTION_WARNINGS_NOWARN.
	 */
	public static final String INHIBIT_ALL_WARNINGS = OPTION_ID+"warnings.nowarn"; //$NON-NLS-1$
	public static final String ARCHIVE_FILES = OPTION_ID+"linker.archives.archiveLibraryFiles"; //$NON-NLS-1$
	//assembler
	public static final String ASSEMBLER_USER_DEFINES = OPTION_ID + "assembler.source.userDefinedOptions"; //$NON-NLS-1$
	/**
	 * The assembler symbol defines live under "assembler.includes", whereas the compiler's
	 * MACRO_DEFINES uses "compiler.includes".
	 */
	public static final String ASSEMBLER_MACROS = OPTION_ID + "assembler.includes.symbolDefines"; //$NON-NLS-1$
	
	//RL78
	public static final String CPU_TYPE_RL78 =OPTION_ID+"cpu.cpuTyperl78"; //$NON-NLS-1$
	public static final String MMUL=OPTION_ID+"cpu.mmul"; //$NON-NLS-1$
	/**
	 * Spelled out in full without OPTION_ID, so it carries the RL78 linker's own namespace rather
	 * than the core one.
	 */
	public static final String ARCHIVES_RL78= "com.velrator.cdt.managedbuild.gcc.rl78.Linker.option.archiveSearchDirectories";//$NON-NLS-1$

	//RX
	public static final String CPU_TYPE_RX =OPTION_ID+"cpu.cpuType"; //$NON-NLS-1$
	public static final String COMPILER_GEN_CODE_FOR_RX610=OPTION_ID+"cpu.genCodeForRX610";//$NON-NLS-1$
	public static final String COMPILER_GEN_CODE_FOR_RX64M=OPTION_ID+"cpu.genCodeForRX64M";//$NON-NLS-1$
	public static final String DATA_ENDIAN=OPTION_ID+"cpu.dataEndian"; //$NON-NLS-1$
	public static final String FAST_INTERRUPT=OPTION_ID+"cpu.registerFastInterrupt"; //$NON-NLS-1$
	public static final String MAX_SIZE = OPTION_ID + "cpu.constantOperandMaxSize";//$NON-NLS-1$
	public static final String FPU = OPTION_ID + "cpu.disableFPUInstructions";//$NON-NLS-1$
	
	public static final String AS100 = OPTION_ID + "cpu.generateRXas100output";//$NON-NLS-1$
	public static final String SAVE_RESTORE = OPTION_ID + "cpu.saveRestoreAccReg";//$NON-NLS-1$
	public static final String MPID = OPTION_ID + "cpu.mpid";//$NON-NLS-1$
	public static final String NOSTRING = OPTION_ID + "cpu.noStrings";//$NON-NLS-1$
	public static final String MJSR = OPTION_ID  + "cpu.mjsr";;//$NON-NLS-1$
	public static final String ARCHITECTURE = OPTION_ID + "cpu.architecture";//$NON-NLS-1$
	
	/**
	 * Like ARCHIVES_RL78, this archive search directory ID is a full literal in the RX namespace
	 * instead of being built from OPTION_ID.
	 */
	public static final String ARCHIVES_RX= "com.velrator.cdt.managedbuild.gcc.rx.option.linker.archives.archiveSearchDirectories";//$NON-NLS-1$

	public static final String DOUBLE_FPU = OPTION_ID + "cpu.doubleFPU";//$NON-NLS-1$
	
	//tools
	public static final String LIBGEN = "com.velrator.cdt.managedbuild.gcc.core.tool.libgen";//$NON-NLS-1$
	public static final String COMPILER = "com.velrator.cdt.managedbuild.gcc.core.tool.compiler";//$NON-NLS-1$
	public static final String LINKER = "com.velrator.cdt.managedbuild.gcc.core.tool.Linker";//$NON-NLS-1$
	/**
	 * The RZ C and C++ linkers and compilers each get their own tool ID, so code that should
	 * handle both languages has to check both names.
	 */
	public static final String LINKER_RZ_C ="com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c"; //$NON-NLS-1$
	public static final String LINKER_RZ_CPP ="com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp"; //$NON-NLS-1$
	public static final String COMPILER_RZ_C = "com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c";//$NON-NLS-1$
	public static final String COMPILER_RZ_CPP ="com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp"; //$NON-NLS-1$
	public static final String ASSEMBLER = "com.velrator.cdt.managedbuild.gcc.core.tool.Assembler";//$NON-NLS-1$
	
	/**
	 * Plain message texts, not identifiers: the first reads as the text for a failed option lookup
	 * and the second as a prompt about the '-Wstack-usage' value.
	 */
	public static final String EXCEPTION = "Unable to find option";//$NON-NLS-1$
	public static final String WARNING_MESSAGE = "Please specify valid 8 digit Hex value for '-Wstack-usage' option.";//$NON-NLS-1$
	//RZ
    public static final String LINKER_SCRIPT_RZ_C= "com.velrator.cdt.managedbuild.gcc.rz.option.linkerscript";//$NON-NLS-1$
	public static final String LINKER_SCRIPT_RZ_CPP= "com.velrator.cdt.managedbuild.gcc.rz.option.cpp.linkerscript";//$NON-NLS-1$
	
	//RZ
	public static final String MTFU = "com.velrator.cdt.managedbuild.gcc.rz.option.mtfu";//$NON-NLS-1$
	/**
	 * The preprocess-only IDs for the compiler and assembler differ only in their group segment.
	 */
	public static final String USE_PREPROCESSOR_COMPILER = OPTION_ID + "compiler.source.preprocessonly";//$NON-NLS-1$
	public static final String USE_PREPROCESSOR_ASSEMBLER = OPTION_ID + "assembler.source.preprocessonly";//$NON-NLS-1$
	public static final String USE_ASSEMBLY = OPTION_ID + "compiler.source.assembly";//$NON-NLS-1$
	
	/**
	 * This ID extends the "librarygenerator.settings" group with a "selectLibrary.newLib" suffix,
	 * which is a different ID from LIBGEN_SELECT_LIBRARY under "librarygenerator.common".
	 */
	public static final String LIBGEN_SELECT_LIBRARY_NEWLIB = OPTION_ID +"librarygenerator.settings.selectLibrary.newLib"; //$NON-NLS-1$
	public static final String COMMAND_SETTING = OPTION_ID + "settings.showcommand"; //$NON-NLS-1$
	public static final String OPTIMIZATION_FNO_STRICT_ALIASING = OPTION_ID+"optimization.fnoaliasing"; //$NON-NLS-1$

	/**
	 * The private constructor stops any instance from being made, which leaves the class as a
	 * holder for its constants.
	 */
	private OptionsID() {}
	
}
