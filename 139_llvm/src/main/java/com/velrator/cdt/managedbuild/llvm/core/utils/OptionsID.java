package com.velrator.cdt.managedbuild.llvm.core.utils;

/**<h1>OptionsID.java</h1>
 * <p>Hardcoded string values for options.</p>
 *
 */

public class OptionsID
{

	/*
	 * Default constructor used for this class. This class just acts as a
	 * placeholder (data-structure) for ID's. We do not create instances of this
	 * class.
	 */
	private OptionsID()
	{
	}

    //Default option string id 
    private static final String OPTION_ID = "com.velrator.cdt.managedbuild.llvm.core.option."; //$NON-NLS-1$

    /** Library type flag.  */
    public static final String LIB_TYPE = OPTION_ID + "librarygenerator.settings.libraryType"; //$NON-NLS-1$

    /**C or C++source */
    public static final String OPTION_USER_DEFINED_COMPILER = OPTION_ID + "librarygenerator.settings.userDefinedCompiler"; //$NON-NLS-1$

    /** Assembly source */
    public static final String OPTION_USER_DEFINED_ASSEMBLER = OPTION_ID + "librarygenerator.settings.userDefinedAssembler"; //$NON-NLS-1$
    
    /** libgcc Library */
    public static final String LIBGCC = OPTION_ID + "librarygenerator.settings.compilerrt"; //$NON-NLS-1$

    /** libstd Library */
    public static final String LIBSTD = OPTION_ID + "librarygenerator.settings.libstdc"; //$NON-NLS-1$
    
    /** Prebuilt library flag  */
    public static final String LIBGEN_SELECT_LIBRARY = OPTION_ID + "librarygenerator.settings.selectLibrary"; //$NON-NLS-1$

    /** library type selection */
    public static final String LIBGEN_SELECT_LIBRARY_TYPE = OPTION_ID + "librarygenerator.settings.libraryType"; //$NON-NLS-1$

    /**
     * libstdc++ library applicability
     */
    public static final String LIBSTD_APPLICABILITY = OPTION_ID + "libgen.libstd.applicability"; //$NON-NLS-1$

    /** newlib library selection */
    public static final String NEWLIB = LIBGEN_SELECT_LIBRARY + ".newLib"; //$NON-NLS-1$
    
    /**Project build library type */
    public static final String PROJECT_BUILD = LIBGEN_SELECT_LIBRARY_TYPE + ".projectBuilt"; //$NON-NLS-1$

    /**Prebuilt library type */
    public static final String PREBUILD = LIBGEN_SELECT_LIBRARY_TYPE + ".preBuilt"; //$NON-NLS-1$

    /**dump assembler list file */
    public static final String LIST_FILE_OPTION = OPTION_ID + "compiler.common.generateListFile"; //$NON-NLS-1$

    /** macro defines */
    public static final String MACRO_DEFINES = OPTION_ID + "compiler.common.macroDefines"; //$NON-NLS-1$

    /** include file directory */
    public static final String INCLUDE_FILE_DIR = OPTION_ID + "compiler.common.includeFileDir"; //$NON-NLS-1$

    /** Language standard selection */
    public static final String LANGUAGE = OPTION_ID + "compiler.source.std"; //$NON-NLS-1$

    /** No standard include directories flag */
    public static final String OPTION_NOSTDINC = OPTION_ID + "compiler.source.nostdinc"; //$NON-NLS-1$

    /** The debug level flag. */
    public static final String OPTION_DEBUGGING_LEVEL_COMPILER = OPTION_ID + "compiler.source.debugLevel"; //$NON-NLS-1$

    /** The debug format flag. */
    public static final String OPTION_DEBUGGING_FORMAT_COMPILER = OPTION_ID + "compiler.source.debugFormat"; //$NON-NLS-1$

    /** use peprocessor source */
    public static final String USE_PREPROCESSOR_COMPILER = OPTION_ID + "compiler.source.preprocessonly"; //$NON-NLS-1$

    /** use assembly source */
    public static final String USE_ASSEMBLY = OPTION_ID + "compiler.source.assembly"; //$NON-NLS-1$

    /** user defined options */
    public static final String USER_DEFINED_COMPILER = OPTION_ID + "compiler.source.userDefinedCompilerOptions"; //$NON-NLS-1$

    /** The optimization level flag. */
    public static final String OPTION_OPTIMIZATION_LEVEL_COMPILER = OPTION_ID + "compiler.source.optimizationLevel"; //$NON-NLS-1$

    /** include file directory */
    public static final String ASSEMBLER_INCLUDE_FILE = OPTION_ID + "assembler.includes.includeFileDirectories"; //$NON-NLS-1$

    /** macro defines */
    public static final String ASSEMBLER_MACRO_DEFINES = OPTION_ID + "assembler.includes.symbolDefines"; //$NON-NLS-1$
    
    /** user defined option */
    public static final String ASSEMBLER_USER_DEFINES = OPTION_ID + "assembler.source.userDefinedOptions"; //$NON-NLS-1$

    /** use peprocessor source */
    public static final String USE_PREPROCESSOR_ASSEMBLER = OPTION_ID + "assembler.source.preprocessonly"; //$NON-NLS-1$
    /** use smsasm */
    public static final String HAS_SMSASM = OPTION_ID + "smsAssembler.object.hasSmsAssembler"; //$NON-NLS-1$

    /** linker script source */
    public static final String LINKER_SCRIPT = OPTION_ID + "linker.common.linkerScript"; //$NON-NLS-1$

    /** linker used cc flag*/
    public static final String LINK_USING_GCC = OPTION_ID+ "linker.common.linkUsinggcc"; //$NON-NLS-1$

    /** command file override flag */
    public static final String COMMAND_FILE_OVERRIDE = OPTION_ID + "linker.other.commandFileOverride"; //$NON-NLS-1$

    /** file to link */
    public static final String FILE = OPTION_ID + "linker.common.file"; //$NON-NLS-1$

    /**Additional Input Files*/
    public static final String ADDITIONAL_INPUT_FILES = OPTION_ID + "linker.common.additionalInputFiles"; //$NON-NLS-1$

    /**Link Order Used*/
    public static final String LINKER_ORDER_USED = OPTION_ID + "linker.common.linkOrderUsed"; //$NON-NLS-1$

    /**Link Order List*/
    public static final String LINKER_ORDER_LIST = OPTION_ID + "linker.common.linkOrderList"; //$NON-NLS-1$

    /** endGroup, startGroup option */
    public static final String LINKER_END_GROUP = OPTION_ID + "linker.common.endGroup"; //$NON-NLS-1$

    /** garbage collection */
    public static final String LINKER_GCSECTION = OPTION_ID + "linker.misc.inputsections"; //$NON-NLS-1$

    /** Remove symbols */
    public static final String LINKER_OUTPUT = OPTION_ID + "linker.misc.output"; //$NON-NLS-1$

    /** entry point */
    public static final String ENTRYPOINT = OPTION_ID + "linker.entrypoint"; //$NON-NLS-1$

    /** archive files */
    public static final String ARCHIVE_FILES = OPTION_ID + "linker.archives.archiveLibraryFiles"; //$NON-NLS-1$

    /**objcopy output format*/
    public static final String OUTFORMAT = OPTION_ID + "objcopy.general.outformat"; //$NON-NLS-1$

    /**
     * Object copy creation flag. Its ID sits under the "cpu." group, not the "objcopy.general."
     * group used by OUTFORMAT and OPTION_USER_DEFINED_OBJCOPY. Lookups must use this exact path.
     */
    public static final String CREATE_OBJCOPY = OPTION_ID + "cpu.createObjcopy"; //$NON-NLS-1$

    /**User defined option */
    public static final String OPTION_USER_DEFINED_OBJCOPY = OPTION_ID + "objcopy.general.userDefinedOptions"; //$NON-NLS-1$

    /**Enable static analyzer */
    public static final String ANALYZER = OPTION_ID + "analyzer.general.usestaticanalyzer"; //$NON-NLS-1$

    /**Stack size readelf option */
    public static final String STACK_SIZE_READELF = OPTION_ID + "readelf.stack"; //$NON-NLS-1$

    /** compiler option cpu series*/
    public static final String COMPILER_CPU_SERIES = OPTION_ID + "deviceShortName"; //$NON-NLS-1$
    
    /** device command */
    public static final String DEVICE_COMMAND = OPTION_ID + "deviceCommand"; //$NON-NLS-1$
    
    /** cpu type */
    public static final String CPU_TYPE = OPTION_ID + "cpu.cpuType"; //$NON-NLS-1$

    /** mmul option */
    public static final String MMUL = OPTION_ID + "cpu.mmul"; //$NON-NLS-1$

    /** The debug level flag. */
    public static final String OPTION_DEBUGGING_LEVEL = OPTION_ID + "debug.debugLevel"; //$NON-NLS-1$

    /** The debug format flag. */
    public static final String OPTION_DEBUGGING_FORMAT = OPTION_ID + "debug.debugFormat"; //$NON-NLS-1$

    /** The debug other flags. */
    public static final String OPTION_DEBUG_OTHER = OPTION_ID + "debug.otherFlags"; //$NON-NLS-1$

    /**warning stack size */
    public static final String STACK_SIZE = OPTION_ID + "debug.warnStackSize"; //$NON-NLS-1$

    /** no warnings flag */
    public static final String OPTION_WARNINGS_NOWARN = OPTION_ID + "warnings.nowarn"; //$NON-NLS-1$

    /** warnings unused */
    public static final String OPTION_WARNINGS_UNUSED = OPTION_ID + "warnings.unused"; //$NON-NLS-1$

    /** warnings uninitialized */
    public static final String OPTION_WARNINGS_UNINITIALIZED = OPTION_ID + "warnings.uninitialized"; //$NON-NLS-1$

    /** allwarnings */
    public static final String OPTION_WARNINGS_ALLWARN = OPTION_ID + "warnings.allwarn"; //$NON-NLS-1$

    /** extra warnings */
    public static final String OPTION_WARNINGS_EXTRAWARN = OPTION_ID + "warnings.extrawarn"; //$NON-NLS-1$

    /** Warnings to errors flag */
    public static final String OPTION_WARNINGS_TOERRORS = OPTION_ID + "warnings.toerrors"; //$NON-NLS-1$

    /** Missing declaration flag */
    public static final String OPTION_WARNINGS_MISSINGDECLARATION= OPTION_ID + "warnings.missingdeclaration"; //$NON-NLS-1$

    /** data conversion flag */
    public static final String OPTION_WARNINGS_CONVERSION = OPTION_ID + "warnings.conversion"; //$NON-NLS-1$

    /** pointer arithmetic flag */
    public static final String OPTION_WARNINGS_POINTERARITH = OPTION_ID + "warnings.pointerarith"; //$NON-NLS-1$

    /**shadow variable declared  */
    public static final String OPTION_WARNINGS_SHADOW = OPTION_ID + "warnings.shadow"; //$NON-NLS-1$

    /** Missing prototypes flag  */
    public static final String OPTION_WARNINGS_MISSINGDPROTOTYPES = OPTION_ID + "warnings.missingprototypes"; //$NON-NLS-1$

    /** Strict prototypes flag */
    public static final String OPTION_WARNINGS_STRICTPROTOTYPES = OPTION_ID + "warnings.strictprototypes"; //$NON-NLS-1$

    /** Bad Cast flag  */
    public static final String OPTION_WARNINGS_BADCAST = OPTION_ID + "warnings.badfunctioncast"; //$NON-NLS-1$

    /** Aggregate return flag */
    public static final String OPTION_WARNINGS_AGREGGATERETURN = OPTION_ID + "warnings.agreggatereturn"; //$NON-NLS-1$

    /** warnings other flags */
    public static final String OPTION_WARNINGS_OTHER = OPTION_ID + "warnings.otherFlags"; //$NON-NLS-1$

    /** inhibit all warnings */
    public static final String INHIBIT_ALL_WARNINGS = OPTION_WARNINGS_NOWARN;


    /** The Code Size Optimization level flag */
    public static final Object OPTIMIZATION_LEVEL_OS = OPTION_ID + "optimization.optimizationLevel.codeSize"; //$NON-NLS-1$

    /** The optimization level flag. */
    public static final String OPTION_OPTIMIZATION_LEVEL = OPTION_ID + "optimization.optimizationLevel"; //$NON-NLS-1$

    /** place functions into separate ELF sections */
    public static final String OPTION_OPTIMIZATION_FUNCTIONSECTIONS = OPTION_ID + "optimization.functionsections"; //$NON-NLS-1$

    /** -fdiagnostics-show-option */
    public static final String OPTION_FDIAGNOSTICS = OPTION_ID + "fdiagnostics"; //$NON-NLS-1$

    /** place each data item into seperate ELF section */
    public static final String OPTION_OPTIMIZATION_DATASECTIONS = OPTION_ID + "optimization.fdatasections"; //$NON-NLS-1$

    /** do not place uninitialised global variables into the COMMON section */
    public static final String OPTION_OPTIMIZATION_NOCOMMON = OPTION_ID + "optimization.nocommon"; //$NON-NLS-1$

    /** perform link-time code generation */
    public static final String OPTION_OPTIMIZATION_FLTO = OPTION_ID + "optimization.flto"; //$NON-NLS-1$

    /** Perform anchor optimization */
    public static final String OPTION_OPTIMIZATION_SECTIONANCHORS = OPTION_ID + "optimization.sectionanchors"; //$NON-NLS-1$

    /** -mrelax mcompact_calls */
    public static final String OPTION_OPTIMIZATION_RELAX = OPTION_ID + "optimization.mrelax"; //$NON-NLS-1$


    /**
     * No-inline optimization flag, under the "optimization." group.
     */
    public static final String OPTION_OPTIMIZATION_FNOINLINE = OPTION_ID + "optimization.fnoinline"; //$NON-NLS-1$

    /**
     * Loop unrolling enable flag, under the "optimization." group.
     */
    public static final String OPTION_OPTIMIZATION_FUNROLL_LOOPS=OPTION_ID+"optimization.funrollLoops"; //$NON-NLS-1$

    /**
     * Maximum loop unroll count option. The ID suffix is "maxunrolltime" even though the constant
     * is named UNROLL_TIMES.
     */
    public static final String OPTION_OPTIMIZATION_UNROLL_TIMES=OPTION_ID+"optimization.maxunrolltime"; //$NON-NLS-1$

    /**
     * Tool IDs below use the ".tool." namespace, not OPTION_ID, so they name tools rather than
     * options. They are spelled in full and do not change with OPTION_ID. This one is the library
     * generator tool.
     */
    public static final String LIBGEN = "com.velrator.cdt.managedbuild.llvm.core.tool.libgen"; //$NON-NLS-1$

    /**
     * Compiler tool ID, in the same ".tool." namespace as LIBGEN.
     */
    public static final String COMPILER= "com.velrator.cdt.managedbuild.llvm.core.tool.compiler"; //$NON-NLS-1$

    /**
     * Sms assembler tool ID. Its option HAS_SMSASM lives under the "smsAssembler." option group.
     */
    public static final String SMSASM = "com.velrator.cdt.managedbuild.llvm.core.tool.smsAssembler"; //$NON-NLS-1$

    /**
     * Linker tool ID. The capital "L" in "Linker" is part of the ID, unlike the lower-case
     * "compiler" and "libgen" tool IDs, so it must match exactly where IDs are compared as
     * strings.
     */
    public static final String LINKER= "com.velrator.cdt.managedbuild.llvm.core.tool.Linker"; //$NON-NLS-1$

    /**
     * Assembler tool ID. The capital "A" is part of the ID, as with LINKER.
     */
    public static final String ASSEMBLER= "com.velrator.cdt.managedbuild.llvm.core.tool.Assembler"; //$NON-NLS-1$

    /**
     * A message text, not an option ID. It is the only constant here without a NON-NLS marker, so
     * it is the one string that is open to translation.
     */
    public static final String EXCEPTION = "Unable to find option";
    
    /**
     * A full literal that equals OPTION_ID + "cpu.createObjdump". If OPTION_ID is ever changed,
     * this string must be edited by hand to stay in the same namespace. Like CREATE_OBJCOPY, it
     * lives under the "cpu." group rather than a tool-named group.
     */
    public static final String CREATE_OBJDUMP="com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjdump";
    
    /**
     * A full literal that equals OPTION_ID + "linker.other.generateMapFile". It will not track a
     * change to OPTION_ID. It shares the "linker.other." group with COMMAND_FILE_OVERRIDE.
     */
    public static final String GENERATE_MAP_FILE="com.velrator.cdt.managedbuild.llvm.core.option.linker.other.generateMapFile";
    
    /**
     * Written out in full, not built from OPTION_ID, so it will not follow a change to that
     * prefix. The suffix "codeSizeAgress" is part of the ID exactly as spelled. It sits under the
     * same "optimization.optimizationLevel." path as OPTIMIZATION_LEVEL_OS, and renaming it would
     * stop it matching that stored value.
     */
    public static final String OPTIMIZATION_LEVEL_OZ="com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel.codeSizeAgress";
    
    /**
     * A full literal that equals OPTION_ID + "settings.showcommand". Keep it in step with
     * OPTION_ID by hand if that prefix changes.
     */
    public static final String COMMAND_SETTING="com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand";
    
    /**
     * Flag for the aliasing optimization option. It is built from OPTION_ID like the other
     * "optimization." options, so unlike the full literals above it follows a change to the
     * prefix.
     */
    public static final String OPTION_OPTIMIZATION_FNOALIASING = OPTION_ID + "optimization.fnoaliasing"; //$NON-NLS-1$

}
