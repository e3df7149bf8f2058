/*
 * Translates toolchain-neutral settings into Eclipse CDT managed-build option values on the ARM
 * compiler 6 C compiler, assembler and linker tools of a build configuration. The settings cover
 * processor, floating point unit, optimization, warnings, linker script or options file, libraries
 * and CMSE flags. Nearly every public method turns the IBuildConfiguration into an IConfiguration
 * with getConfiguration2 and walks the tools derived from one tool ID. It finds an option by
 * superclass ID, compares the current value with the wanted one, and calls
 * ManagedBuildManager.setOption only when they differ, returning whether anything changed.
 * Free-form "other flags" strings are edited through CommandLineOptions and written back only when
 * it reports changes. The static lookup tables are filled once in static initializers and only
 * read afterwards, and a BuildException is rethrown as a DdscToolchainSettingsException carrying
 * an ERROR status with this plug-in's ID.
 */
package com.velrator.cdt.ddsc.toolchain.arm6x.core;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.AbstractArmDdscManagedBuildToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscToolchainSettingsUtils.CommaSeparatedOptions;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscToolchainSettingsUtils.CommandLineOptions;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.FloatingPointOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.ProcessorOption;
import com.velrator.cdt.ddsc.toolchain.arm6x.BundleUtils;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings.OptimizationOption2;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings.WarningOption2;
import com.velrator.cdt.ddsc.toolchain.settings.AbstractDdscManagedBuildToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * ARM CDT-specific implementation of IArmDdscToolchainSettings interface
 *
 */
public class Arm6xDDSCToolchainSettings extends AbstractArmDdscManagedBuildToolchainSettings {

    /** Plug-in ID used for error statuses */
    private static final String PLUGIN_ID = "com.velrator.cdt.ddsc.toolchain.arm6x"; //$NON-NLS-1$

    /*
     * Error messages
     */
    private static final String MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL = "Option %s not found in toolchain tool '%s'"; //$NON-NLS-1$
    /**
     * Format strings for unsupported values; the single %s receives the enum constant's name or,
     * for linker script-related files, the rejected file name.
     */
    private static final String MSG_UNSUPPORTED_TARGET_VALUE = "Target option value '%s' not supported"; //$NON-NLS-1$
    private static final String MSG_UNSUPPORTED_CPU_VALUE = "Processor option value '%s' not supported"; //$NON-NLS-1$
    private static final String MSG_UNSUPPORTED_FPU_VALUE = "Floating point option value '%s' not supported"; //$NON-NLS-1$
    private static final String MSG_UNSUPPORTED_OPTIMIZATION_VALUE = "Optimization option value '%s' not supported"; //$NON-NLS-1$
    private static final String MSG_UNSUPPORTED_LINKERSCRIPT_RELATED_FILENAME = "Linker script-related filename '%s' not supported"; //$NON-NLS-1$

    /**
     * Reading messages take the option ID; setting messages take the requested value where they
     * have a slot for it, then the configuration name. Callers build them with String.format
     * before passing them on, so the arguments are evaluated even when nothing is wrong.
     */
    private static final String MSG_ERROR_GETTING_STRING_VALUE = "Error getting string value for option ID '%s'"; //$NON-NLS-1$
    private static final String MSG_ERROR_GETTING_BOOLEAN_VALUE = "Error getting boolean value for option ID '%s'"; //$NON-NLS-1$
    private static final String MSG_ERROR_GETTING_ENUM_VALUE = "Error getting enum value for option ID '%s'"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_CPU_VALUE = "Error setting processor option value '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_TARGET_VALUE = "Error setting target option value '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_OPTIMIZATION_VALUE = "Error setting optimization value '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_PROGRAMENTRY_VALUE = "Error setting program entry symbol '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_FPU_VALUE = "Error setting floating point option value '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_LINKERSCRIPT_VALUE = "Error setting linker script '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_LINKEROPTIONFILE_VALUE = "Error setting 'other flags' to '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_LOGFILE_VALUE = "Error setting log file enablement for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_MAPFILE_VALUE = "Error setting map file enablement for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_ALL_WARNINGS_VALUE = "Error setting all warnings for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SUPPRESSING_ALL_WARNINGS_VALUE = "Error suppressing all warnings for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_COMPILER_WARNINGS = "Error setting compiler warnings for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_MODIFYING_COMPILER_FLAG = "Error modifying compiler flag '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_NO_STARTUP = "Error setting no-startup option for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_MICROLIB = "Error setting microlib option for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_WARNING_SUPPRESSION = "Error setting linker warning suppression for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_FLOAT_ABI = "Error setting float ABI for fp '%s' for build configuration %s"; //$NON-NLS-1$
    private static final String MSG_ERROR_SETTING_IMPORT_LIB = "Error setting import lib '%s' for build configuration %s"; //$NON-NLS-1$

    /*
     * Compiler IDs
     */
    private static final String COMPILER_TOOL_ID = "com.arm.tool.c.compiler.v6.base"; //$NON-NLS-1$
    /**
     * Tool IDs are given to getToolsBySuperClassId, so a method reaches each tool in the
     * configuration that derives from the ID, not only a tool whose own ID is exactly this string.
     */
    private static final String COMPILER_CPP_TOOL_ID = "com.arm.tool.cpp.compiler.v6.base"; //$NON-NLS-1$
    private static final String ASSEMBLER_TOOL_ID = "com.arm.tool.assembler.v6.base"; //$NON-NLS-1$
    private static final String LINKER_TOOL_ID = "com.arm.tool.c.linker.v6.base"; //$NON-NLS-1$
    /**
     * Option IDs are looked up in each found tool with getOptionBySuperClassId. When a tool lacks
     * the option, the lookup result is handed to checkNotNull2 with
     * MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL naming the option and the tool.
     */
    private static final String CPUCORE_COMPILER_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.cpu"; //$NON-NLS-1$
    private static final String CPUCORE_ASSEMBLER_OPTION_ID = "com.arm.tool.assembler.v6.base.option.cpu"; //$NON-NLS-1$
    private static final String CPUCORE_LINKER_OPTION_ID = "com.arm.tool.c.linker.option.cpu"; //$NON-NLS-1$
    private static final String TARGET_COMPILER_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.target"; //$NON-NLS-1$
    private static final String TARGET_ASSEMBLER_OPTION_ID = "com.arm.tool.assembler.v6.base.option.target"; //$NON-NLS-1$
    private static final String FPU_COMPILER_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.fpu"; //$NON-NLS-1$
    private static final String FPU_LINKER_OPTION_ID = "com.arm.tool.c.linker.option.fpu"; //$NON-NLS-1$
    private static final String ALL_WARNINGS_COMPILER_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.warnall"; //$NON-NLS-1$
    private static final String ALL_WARNINGS_ASSEMBLER_OPTION_ID = "com.arm.tool.assembler.v6.base.option.warnall"; //$NON-NLS-1$
    /**
     * Both optimization options are enumerated options. Their enum value IDs are formed by
     * appending a suffix to these option IDs, as OPTIMIZATION_OPTION_VALUES and
     * OPT_FOR_OPTION_VALUES show.
     */
    private static final String OPTIMIZATION_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.optlevel"; //$NON-NLS-1$
    private static final String OPT_FOR_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.optfor"; //$NON-NLS-1$
    private static final String SCATTER_FILE_OPTION_ID = "com.arm.tool.c.linker.option.scatter"; //$NON-NLS-1$
    private static final String PROGRAM_ENTRY_OPTION_ID = "com.arm.tool.c.linker.option.entry"; //$NON-NLS-1$
    private static final String MAP_FILE_OPTION_ID = "com.arm.tool.c.linker.option.imagemap"; //$NON-NLS-1$
    private static final String LOG_FILE_OPTION_ID = "com.arm.tool.c.linker.option.redirectoutput"; //$NON-NLS-1$
    private static final String COMPILER_OTHER_FLAGS_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.flags"; //$NON-NLS-1$
    private static final String ASSEMBLER_OTHER_FLAGS_OPTION_ID = "com.arm.tool.assembler.v6.base.option.flags"; //$NON-NLS-1$
    private static final String LINKER_OTHER_FLAGS_OPTION_ID = "com.arm.tool.c.linker.option.flags"; //$NON-NLS-1$

    /**
     * Used by stripDoubleQuotes to test the first and last character of library entries.
     */
    private static final String DOUBLE_QUOTE = String.valueOf('"');
    /**
     * Matches a whole workspace path variable rooted at the current project. For
     * "${workspace_loc:/${ProjName}/libs/cm4}", group 1 is "libs/cm4", which getResolvedPath
     * appends to the project's file-system location.
     */
    private static final Pattern PROJECT_RELATIVE_RESOURCE_PATTERN =
            Pattern.compile("\\$\\{workspace_loc:/\\$\\{ProjName\\}/(.*)\\}"); //$NON-NLS-1$
    /**
     * Matches a --via flag whose quoted file name ends in "ra", optional word characters and
     * ".via", such as --via="script/ra_app.via". setLinkerOptionsFilePath removes flags matching
     * it when no current options file is named.
     */
    private static final String LINKER_OPTIONS_FILE_REGEX =
            "--via=\"[^\"]*ra\\w*\\.via\""; //$NON-NLS-1$
    /**
     * Prefix joined with a quoted file name by constructVia to form a linker options file flag.
     */
    private static final String VIA_PREFIX = "--via="; //$NON-NLS-1$

    /**
     * Library search path option; it is found on any filtered tool with getOptionByBaseId rather
     * than through a fixed tool ID.
     */
    private static final String LIBPATHS_LINKER_OPTION_ID = "com.arm.tool.c.linker.option.libsearch"; //$NON-NLS-1$
    /**
     * Looked up on the linker tools by suppressLinkerWarnings, which treats its value as a
     * comma-separated list and adds LINKER_WARNING_SUPPRESSIONS to it.
     */
    private static final String SUPPRESS_WARNING_OPTION_ID = "com.arm.tool.c.compiler.option.suppress"; //$NON-NLS-1$
    /**
     * Boolean option that warningToOptionId returns for WarningOption2.SUPPRESS_ALL and that
     * setCompilerBooleanFlagByFolder sets per folder.
     */
    private static final String SUPPRESS_WARNINGS_ALL_OPTION_ID = "com.arm.tool.c.compiler.v6.base.option.suppresswarn"; //$NON-NLS-1$

    /**
     * Maps enum values of ProcessorOption to compiler option values used when configuring
     * {@value #CPUCORE_COMPILER_OPTION_ID}
     */
    private static final Map<ProcessorOption,String> PROCESSOR_COMPILER_OPTION_VALUES =
            new HashMap<>();

    static {
        // Compiler CPU values use lowercase names. getProcessor maps the compiler option back
        // through this table, so each value must stay distinct for that reverse lookup to give one
        // answer.
        PROCESSOR_COMPILER_OPTION_VALUES.put(ProcessorOption.CORTEX_M0PLUS, "cortex-m0plus"); //$NON-NLS-1$
        PROCESSOR_COMPILER_OPTION_VALUES.put(ProcessorOption.CORTEX_M4, "cortex-m4"); //$NON-NLS-1$
        PROCESSOR_COMPILER_OPTION_VALUES.put(ProcessorOption.CORTEX_M23, "cortex-m23"); //$NON-NLS-1$
        PROCESSOR_COMPILER_OPTION_VALUES.put(ProcessorOption.CORTEX_M33, "cortex-m33"); //$NON-NLS-1$
        PROCESSOR_COMPILER_OPTION_VALUES.put(ProcessorOption.CORTEX_M85, "cortex-m85"); //$NON-NLS-1$
    }

    /**
     * Maps enum values of ProcessorOption to assembler/linker option values used when configuring CPU
     * core that applies both assembler and linker
     */
    private static final Map<ProcessorOption,String> PROCESSOR_ASM_LINK_OPTION_VALUES =
            new HashMap<>();

    static {
        // The assembler and linker CPU options take capitalized names, so one processor writes,
        // for example, "cortex-m4" to the compiler and "Cortex-M4" to the assembler and linker.
        PROCESSOR_ASM_LINK_OPTION_VALUES.put(ProcessorOption.CORTEX_M0PLUS, "Cortex-M0plus"); //$NON-NLS-1$
        PROCESSOR_ASM_LINK_OPTION_VALUES.put(ProcessorOption.CORTEX_M4, "Cortex-M4"); //$NON-NLS-1$
        PROCESSOR_ASM_LINK_OPTION_VALUES.put(ProcessorOption.CORTEX_M23, "Cortex-M23"); //$NON-NLS-1$
        PROCESSOR_ASM_LINK_OPTION_VALUES.put(ProcessorOption.CORTEX_M33, "Cortex-M33"); //$NON-NLS-1$
        PROCESSOR_ASM_LINK_OPTION_VALUES.put(ProcessorOption.CORTEX_M85, "Cortex-M85"); //$NON-NLS-1$
    }

    /**
     * Maps enum values of ProcessorOption to target option values used
     */
    private static final Map<ProcessorOption,String> TARGET_OPTION_VALUES =
            new HashMap<>();

    private static final String TARGET_ARM_ARM_NONE_EABI = "arm-arm-none-eabi"; //$NON-NLS-1$

    static {
        // Every supported processor maps to the same target triple. A processor missing here
        // yields a null lookup in setTarget, which is passed to checkNotNull2 with
        // MSG_UNSUPPORTED_TARGET_VALUE.
        TARGET_OPTION_VALUES.put(ProcessorOption.CORTEX_M0PLUS, TARGET_ARM_ARM_NONE_EABI);
        TARGET_OPTION_VALUES.put(ProcessorOption.CORTEX_M4, TARGET_ARM_ARM_NONE_EABI);
        TARGET_OPTION_VALUES.put(ProcessorOption.CORTEX_M23, TARGET_ARM_ARM_NONE_EABI);
        TARGET_OPTION_VALUES.put(ProcessorOption.CORTEX_M33, TARGET_ARM_ARM_NONE_EABI);
        TARGET_OPTION_VALUES.put(ProcessorOption.CORTEX_M85, TARGET_ARM_ARM_NONE_EABI);
    }

    /**
     * Compiler option values for floating point units, keyed by FloatingPointOption
     */
    private static final Map<FloatingPointOption,String> FLOATING_POINT_COMPILER_OPTION_VALUES =
            new HashMap<>();

    static {
        // Values written to the compiler FPU option. HELIUM_MVE_DP maps to an empty value, and
        // getFloatingPoint treats an empty stored value as "use the processor default" instead of
        // matching it against this table.
        FLOATING_POINT_COMPILER_OPTION_VALUES.put(FloatingPointOption.FPV4_SP, "fpv4-sp-d16"); //$NON-NLS-1$

        FLOATING_POINT_COMPILER_OPTION_VALUES.put(FloatingPointOption.FPV5_SP, "fpv5-sp-d16"); //$NON-NLS-1$

        FLOATING_POINT_COMPILER_OPTION_VALUES.put(FloatingPointOption.HELIUM_MVE_DP, ""); //$NON-NLS-1$

        FLOATING_POINT_COMPILER_OPTION_VALUES.put(FloatingPointOption.NONE, "none"); //$NON-NLS-1$
    }

    /**
     * Knowledge about processors with fixed floating point settings
     */
    private static final Map<ProcessorOption,FloatingPointOption> FLOATING_POINT_DEFAULT_OPTIONS
            = new EnumMap<>(ProcessorOption.class);

    static {
        // Processors whose floating point unit is fixed. Only CORTEX_M85 is listed, so
        // getDefaultFloatingPoint falls back to NONE for every other processor.
        FLOATING_POINT_DEFAULT_OPTIONS.put(ProcessorOption.CORTEX_M85, FloatingPointOption.HELIUM_MVE_DP);
    }

    /**
     * Linker option values for floating point units, keyed by FloatingPointOption
     */
    private static final Map<FloatingPointOption,String> FLOATING_POINT_LINKER_OPTION_VALUES =
            new HashMap<>();

    static {
        // Values for the linker FPU option. HELIUM_MVE_DP and NONE both write an empty string, so
        // the linker option alone does not tell those two apart.
        FLOATING_POINT_LINKER_OPTION_VALUES.put(FloatingPointOption.FPV4_SP, "FPV4-SP"); //$NON-NLS-1$

        FLOATING_POINT_LINKER_OPTION_VALUES.put(FloatingPointOption.FPV5_SP, "FPV5-SP"); //$NON-NLS-1$

        FLOATING_POINT_LINKER_OPTION_VALUES.put(FloatingPointOption.HELIUM_MVE_DP, ""); //$NON-NLS-1$

        FLOATING_POINT_LINKER_OPTION_VALUES.put(FloatingPointOption.NONE, ""); //$NON-NLS-1$
    }

    /**
     * Compiler optimization level option values, keyed by OptimizationOption2
     */
    private static final Map<OptimizationOption2,String> OPTIMIZATION_OPTION_VALUES =
            new HashMap<>();

    static {
        // DEBUG and NONE both select the ".min" level and only RELEASE selects ".high". The values
        // are enum value IDs, compared against getSelectedEnum before writing.
        OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.DEBUG, OPTIMIZATION_OPTION_ID + ".min"); //$NON-NLS-1$
        OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.RELEASE, OPTIMIZATION_OPTION_ID + ".high"); //$NON-NLS-1$
        OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.NONE, OPTIMIZATION_OPTION_ID + ".min"); //$NON-NLS-1$
    }

    /**
     * Optimize-for focus paired with the level above: DEBUG and NONE select ".time", and RELEASE
     * selects ".size".
     */
    private static final Map<OptimizationOption2,String> OPT_FOR_OPTION_VALUES =
            new HashMap<>();

    static {
        OPT_FOR_OPTION_VALUES.put(OptimizationOption2.DEBUG, OPT_FOR_OPTION_ID + ".time"); //$NON-NLS-1$
        OPT_FOR_OPTION_VALUES.put(OptimizationOption2.RELEASE, OPT_FOR_OPTION_ID + ".size"); //$NON-NLS-1$
        OPT_FOR_OPTION_VALUES.put(OptimizationOption2.NONE, OPT_FOR_OPTION_ID + ".time"); //$NON-NLS-1$
    }

    /**
     * Explicit language option values, keyed by compiler tool ID
     */
    private static final Map<String,String> LANGUAGE_OPTION_VALUES =
            new HashMap<>();

    static {
        // Option text inserted in front of ${INPUTS} in a tool's command line pattern. The public
        // setLanguageByFileSuffix reads the C compiler entry.
        LANGUAGE_OPTION_VALUES.put(COMPILER_TOOL_ID, "-x c -std=c99"); //$NON-NLS-1$
        LANGUAGE_OPTION_VALUES.put(COMPILER_CPP_TOOL_ID, "-x c++"); //$NON-NLS-1$
    }

    /**
     * Extra warning flags added to the compiler other flags only when the toolchain version is
     * 6.19 or later, or when no version can be read from the toolchain ID.
     */
    private static final List<String> DEFAULT_COMPILER_WARNINGS_ARM619 =
            Collections.unmodifiableList(Arrays.asList("-Wno-unused-but-set-variable", //$NON-NLS-1$
                    "-Wno-implicit-function-declaration", //$NON-NLS-1$
                    "-Wno-deprecated-non-prototype", //$NON-NLS-1$
                    "-Wno-int-conversion")); //$NON-NLS-1$

    /**
     * Warning flags that enableOtherWarnings adds on every init, after removing every existing -W
     * flag.
     */
    private static final List<String> DEFAULT_COMPILER_WARNINGS =
            Collections.unmodifiableList(Arrays.asList("-Wextra", //$NON-NLS-1$
                    "-Wno-license-management", //$NON-NLS-1$
                    "-Wunused", //$NON-NLS-1$
                    "-Wuninitialized", //$NON-NLS-1$
                    "-Wmissing-declarations", //$NON-NLS-1$
                    "-Wconversion", //$NON-NLS-1$
                    "-Wpointer-arith", //$NON-NLS-1$
                    "-Wshadow", //$NON-NLS-1$
                    "-Waggregate-return", //$NON-NLS-1$
                    "-Wfloat-equal")); //$NON-NLS-1$

    /**
     * Entries added to the linker's comma-separated suppression list by suppressLinkerWarnings.
     */
    private static final List<String> LINKER_WARNING_SUPPRESSIONS =
            Collections.unmodifiableList(Arrays.asList("6314", //$NON-NLS-1$
                    "6319")); //$NON-NLS-1$

    private static final String STARTUP_PREFIX = "--startup="; //$NON-NLS-1$
    /**
     * setNoStartup removes any --startup=value flag from the linker other flags and then adds this
     * flag.
     */
    private static final String NO_STARTUP_OPTION_VALUE = "--no_startup"; //$NON-NLS-1$
    private static final String LIBRARY_TYPE_PREFIX = "--library_type="; //$NON-NLS-1$
    /**
     * enableMicrolib removes any --library_type=value flag from the linker other flags and then
     * adds this one.
     */
    private static final String MICROLIB_OPTION_VALUE = "--library_type=microlib"; //$NON-NLS-1$

    /**
     * setFloatAbi removes every flag starting with this prefix. When a floating point unit is
     * selected, it adds this prefix joined with FLOAT_ABI_HARD.
     */
    private static final String FLOAT_ABI_PREFIX = "-mfloat-abi="; //$NON-NLS-1$
    private static final String FLOAT_ABI_HARD = "hard"; //$NON-NLS-1$
    /**
     * Compiler flag added or removed by enableCompilerCmse through modifyToolOtherFlags.
     */
    private static final String FLAG_MCMSE = "-mcmse"; //$NON-NLS-1$
    /**
     * setCmseGeneratedImportLibrary joins this prefix with the library name, so "out/implib.o"
     * gives "--import_cmse_lib_out=out/implib.o".
     */
    private static final String FLAG_IMPLIB_PREFIX = "--import_cmse_lib_out="; //$NON-NLS-1$

    /** default value */
    private static final String DEFAULT_VALUE = ""; //$NON-NLS-1$

    /**
     * Set of linker file extensions that will be handled as linker options file
     */
    private static final Set<String> LINKER_OPTIONS_FILE_SUFFIXES = Collections.singleton("via"); //$NON-NLS-1$

    /**
     * Set of linker file extensions that will be handled as a linker script
     */
    private static final Set<String> LINKER_SCRIPT_FILE_SUFFIXES = Collections.singleton("scat"); //$NON-NLS-1$

    /**
     * Other-flags option ID for each tool ID that modifyToolOtherFlags accepts. Map.of makes the
     * table immutable, and a tool ID outside its three keys yields a null option ID.
     */
    private static final Map<String,String> TOOL_OTHER_FLAGS_OPTION_IDS = Map.of(
            COMPILER_TOOL_ID, COMPILER_OTHER_FLAGS_OPTION_ID,
            ASSEMBLER_TOOL_ID, ASSEMBLER_OTHER_FLAGS_OPTION_ID,
            LINKER_TOOL_ID, LINKER_OTHER_FLAGS_OPTION_ID);

    /**
     * Applies the defaults for a configuration: warning settings, no-startup, microlib and the
     * assembler command. The non-short-circuit |= runs every step even after an earlier one
     * reported a change, and the result is true when any step changed something.
     */
    public boolean init(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
        boolean modified = false;
        // getConfiguration2 supplies the managed-build IConfiguration that all four steps edit.
        IConfiguration config = getConfiguration2(buildConfig);

        // Set the default warnings levels for compiler and assembler tools.
        modified |= initializeWarnings(config);
        // setNoStartup and enableMicrolib both edit the linker other flags. Each step reads the
        // option afresh from the tool instead of sharing a parsed copy.
        modified |= setNoStartup(config);
        modified |= enableMicrolib(config);
        // Runs last; it sets the assembler command and adds the assembler language flag through
        // modifyToolOtherFlags.
        modified |= fixAssemblerCommand(config);
        return modified;
    }

    /**
     * Sets the all-warnings options of compiler and assembler, rewrites the compiler's -W flags,
     * and extends the linker's suppression list. Each step reports its own change and the results
     * are OR-ed.
     */
    private static boolean initializeWarnings(IConfiguration config) throws DdscToolchainSettingsException
    {
        boolean modified = false;

        // Both calls pass true, so init only ever switches the all-warnings options on.
        modified |= enableAllWarnings(config, COMPILER_TOOL_ID, ALL_WARNINGS_COMPILER_OPTION_ID, true);
        modified |= enableAllWarnings(config, ASSEMBLER_TOOL_ID, ALL_WARNINGS_ASSEMBLER_OPTION_ID, true);
        modified |= enableOtherWarnings(config);
        modified |= suppressLinkerWarnings(config);

        return modified;
    }

    /**
     * Writes the boolean option only where its current value differs from enable. A second call
     * with the same argument therefore finds nothing to change and returns false.
     */
    private static boolean enableAllWarnings(IConfiguration config, String toolId, String optionId, boolean enable)
            throws DdscToolchainSettingsException
    {
        boolean modified = false;
        for (ITool tool : config.getToolsBySuperClassId(toolId))
        {
            IOption option = tool.getOptionBySuperClassId(optionId);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option,
                    String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, optionId, tool.getName()));
            try
            {
                // Read inside the try because getBooleanValue can throw BuildException, which is
                // rethrown below.
                boolean previousValue = option.getBooleanValue();
                if (previousValue != enable)
                {
                    // Written through the configuration's root folder info, so the change applies
                    // at the root folder level and not to a subfolder.
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, enable);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_ALL_WARNINGS_VALUE, config.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                // Any BuildException while reading or writing is wrapped with the option ID. The
                // loop stops at the first failing tool, and tools handled before it keep their new
                // values.
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_BOOLEAN_VALUE, option.getId()), e));
            }
        }
        return modified;
    }

    /**
     * Rebuilds the warning flags in each C compiler's other flags option. All -W flags are
     * dropped, the defaults are added, and the 6.19 set follows when the version test passes.
     */
    private static boolean enableOtherWarnings(IConfiguration config) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        for (ITool tool : config.getToolsBySuperClassId(COMPILER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(COMPILER_OTHER_FLAGS_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option,
                    String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, COMPILER_OTHER_FLAGS_OPTION_ID, tool.getName()));

            try
            {
                // Parses the current other-flags string; a BuildException while reading it is
                // wrapped below with MSG_ERROR_GETTING_STRING_VALUE.
                CommandLineOptions options = new CommandLineOptions(option.getStringValue());
                // The pattern matches any option starting with -W followed by non-blank
                // characters, so an existing -Wall or a user-added -Wno-something is removed as
                // well before the defaults go in.
                options.removeMatchingOptions("-W\\S+"); //$NON-NLS-1$
                DEFAULT_COMPILER_WARNINGS.forEach(options::addOption);
                // Add further warning settings for ARM 6.19 or greater, or when the version is unknown
                String tcVersion = Arm6xDDSCToolchainSettings.getArmCompilerVersion(config);
                // The version is the toolchain ID suffix. "6.18" compares below "6.19" and skips
                // the extra flags, while "6.19" or "6.21" adds them, and a null or empty version
                // also adds them. A suffix that is not dot-separated integers makes
                // compareDotSeparatedToolchainVersion throw NumberFormatException, which this
                // method does not catch.
                if (tcVersion == null || tcVersion.isEmpty() ||
                   (Arm6xDDSCToolchainSettings.compareDotSeparatedToolchainVersion(tcVersion, "6.19") >= 0)) { //$NON-NLS-1$
                    DEFAULT_COMPILER_WARNINGS_ARM619.forEach(options::addOption);
                }

                // hasChanges gates the write, so an unchanged flag set makes no setOption call and
                // leaves modified false.
                if (options.hasChanges())
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
                            options.toString());
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_COMPILER_WARNINGS, config.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }
        return modified;
    }

    /**
     * Takes everything after the last '-' of the toolchain ID, so an ID ending in "-6.21" yields
     * "6.21". An ID without '-' yields null, and one ending in '-' yields an empty string;
     * enableOtherWarnings treats both as an unknown version.
     */
    private static String getArmCompilerVersion(IConfiguration config)
    {
        IToolChain toolchain = config.getToolChain();
        String tcArmId = toolchain.getId();
        int verPos = tcArmId.lastIndexOf("-");
        if (verPos != -1) {
            return tcArmId.substring(verPos+1);
        }
        return null;
    }

    /**
     * Compares two version strings by extracting the respective numeric parts separated by dot.
     *
     * Examples:
     *  v1 "6.18"  and  v2 "6.23"  ->   -1
     *  v1 "6.19"  and  v2 "6.19"  ->    0
     *  v1 "6.23"  and  v2 "6.19"  ->    1
     *
     * @param version1 first part to compare. Must not be null or empty.
     * @param version2 second part to compare. Must not be null or empty.
     * @return result of the comparison, -1 for less, 0 for equal, 1 for greater than. Undefined results occur if
     *         one or more versions are empty or cannot be interpreted as a dot-separated list of integers.
     * @throws NumberFormatException if versions cannot be interpreted as dot-separated integers
     */
    public static final int compareDotSeparatedToolchainVersion(String version1, String version2) throws NumberFormatException
    {
        // These asserts only run when assertions are enabled. Without them, a null version fails
        // at split with a NullPointerException.
        assert (version1 != null && !version1.isEmpty());
        assert (version2 != null && !version2.isEmpty());

        // split takes a regular expression, so the dot is escaped to split on a literal '.'
        // instead of on every character.
        String[] verParts1 = version1.split("\\.");
        String[] verParts2 = version2.split("\\.");

        // Only the parts both versions have are compared, so "6.19.2" against "6.19" returns 0.
        // Parts compare as numbers, so "6.19" against "6.2" returns 1 because 19 > 2.
        for (int index = 0; index < Math.min(verParts1.length, verParts2.length); index++) {
            // parseInt throws NumberFormatException for a part such as "19a", or for the empty
            // part that "6..19" produces.
            Integer i1 = Integer.parseInt(verParts1[index]);
            Integer i2 = Integer.parseInt(verParts2[index]);
            if (i1 > i2) return 1;
            if (i1 < i2) return -1;
        }
        return 0;
    }

    /**
     * Adds LINKER_WARNING_SUPPRESSIONS to each linker tool's suppression option, which holds a
     * comma-separated list. The list is written back only when CommaSeparatedOptions reports a
     * change, so numbers already present leave the option untouched.
     */
    private static boolean suppressLinkerWarnings(IConfiguration config) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(SUPPRESS_WARNING_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option,
                    String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, SUPPRESS_WARNING_OPTION_ID, tool.getName()));
            try
            {
                // Parses the current comma-separated value; a BuildException while reading it is
                // wrapped below.
                CommaSeparatedOptions options = new CommaSeparatedOptions(option.getStringValue());

                // Suppress unwanted linker warnings
                LINKER_WARNING_SUPPRESSIONS.forEach(options::addOption);

                if (options.hasChanges())
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
                            options.toString());
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_WARNING_SUPPRESSION, config.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_BOOLEAN_VALUE, option.getId()), e));
            }
        }
        return modified;
    }

    /**
     * Replaces any --startup=value flag in each linker's other flags with --no_startup. It returns
     * true only for tools where the edited flags differ from the stored ones.
     */
    private static boolean setNoStartup(IConfiguration config)
            throws DdscToolchainSettingsException
    {
        boolean modified = false;

        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(LINKER_OTHER_FLAGS_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option,
                    String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, LINKER_OTHER_FLAGS_OPTION_ID, tool.getName()));

            try {
                // Removal comes before adding, so a different startup value cannot remain beside
                // --no_startup in the written string.
                CommandLineOptions options = new CommandLineOptions(option.getStringValue());
                // Remove --startup flag
                options.removeMatchingOptions("--startup=\\S+"); //$NON-NLS-1$
                // Add --no_startup flag
                options.addOption(NO_STARTUP_OPTION_VALUE);

                // Skipping the write when nothing changed keeps repeated init calls from reporting
                // a modification.
                if (options.hasChanges()) {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
                            options.toString());

                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_NO_STARTUP, config.getName()));
                    modified = true;
                }
            } catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }


    /**
     * Uses the same edit pattern as setNoStartup, but for the library type: it drops every
     * --library_type=value flag and adds the microlib flag.
     */
    private static boolean enableMicrolib(IConfiguration config)
            throws DdscToolchainSettingsException
    {
        boolean modified = false;

        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(LINKER_OTHER_FLAGS_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option,
                    String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, LINKER_OTHER_FLAGS_OPTION_ID, tool.getName()));

            try {
                // Parses the stored linker other flags afresh, so an edit written by setNoStartup
                // earlier in init is part of the input.
                CommandLineOptions options = new CommandLineOptions(option.getStringValue());
                // Remove --library_type flag
                options.removeMatchingOptions("--library_type=\\S+"); //$NON-NLS-1$
                // Add --library_type=microlib flag
                options.addOption(MICROLIB_OPTION_VALUE);

                if (options.hasChanges()) {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
                            options.toString());

                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_MICROLIB, config.getName()));
                    modified = true;
                }
            } catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Makes each assembler tool run armclang, OR-ing in the boolean that setToolCommand returns.
     * It then adds "-x assembler-with-cpp" to the assembler other flags, so armclang runs the C
     * preprocessor over assembler input.
     */
    private static boolean fixAssemblerCommand(IConfiguration config) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        for (ITool tool : config.getToolsBySuperClassId(ASSEMBLER_TOOL_ID))
        {
            modified |= tool.setToolCommand("armclang");
        }

        // ASSEMBLER_TOOL_ID has an entry in TOOL_OTHER_FLAGS_OPTION_IDS, so modifyToolOtherFlags
        // finds the assembler's other-flags option.
        modified |= modifyToolOtherFlags(ASSEMBLER_TOOL_ID, config, "-x assembler-with-cpp", true); //$NON-NLS-1$
    
        return modified;
    }

    /**
     * Writes the scatter file option on each linker tool. The value is replaced only if it
     * differs, and only when overwriteNonDefaultValue is true or the current value still equals
     * the option default. An empty value with a null default also counts as default, so a
     * user-chosen script survives when overwriting is not requested.
     */
    public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath linkerScriptPath,
            boolean overwriteNonDefaultValue) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(SCATTER_FILE_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, SCATTER_FILE_OPTION_ID, tool.getName()));
            // Converted with the inherited getPathString, passing false as its second argument;
            // the string is rebuilt for each linker tool.
            String optionValue = getPathString(linkerScriptPath, false);
            try
            {
                String previousValue = option.getStringValue();
                // Example: the current value is "app.scat", the default is "", the new value is
                // "board.scat" and overwrite is false. The values differ, but the current one is
                // neither the default nor empty with a null default, so nothing is written.
                if (!previousValue.equals(optionValue) &&
                        (overwriteNonDefaultValue || previousValue.equals(option.getDefaultValue()) ||
                                (previousValue.isEmpty() && option.getDefaultValue() == null)))
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_LINKERSCRIPT_VALUE, optionValue, buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Returns the scatter file of the first linker tool whose option is non-empty. Tools with an
     * empty value are skipped, and null means no linker tool names a script.
     */
    public IPath getLinkerScriptPath(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException
    {
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(SCATTER_FILE_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, SCATTER_FILE_OPTION_ID, tool.getName()));
            try
            {
                if (option.getStringValue() != null && !option.getValue().toString().isEmpty()) {
                    return new Path(option.getStringValue());
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return null;
    }


    /**
     * Points each linker's other flags at a new options file. It removes the flag for
     * currentLinkerOptionsFile, or any flag matching LINKER_OPTIONS_FILE_REGEX when that is null,
     * then adds --via for linkerOptionsFile. linkerOptionsFile must be non-null because
     * constructVia calls trim on it.
     */
    public boolean setLinkerOptionsFilePath(IBuildConfiguration buildConfig, String linkerOptionsFile,
            String currentLinkerOptionsFile)
            throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);

        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID)) {
            IOption option = tool.getOptionBySuperClassId(LINKER_OTHER_FLAGS_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, LINKER_OTHER_FLAGS_OPTION_ID, tool.getName()));

            try {
                // Remove the current (or any generated) reference to a linker options file
                CommandLineOptions options =
                        new CommandLineOptions(option.getStringValue());

                if (currentLinkerOptionsFile != null)
                {
                    // Pattern.quote makes the dots and quotes in the built flag literal, so a
                    // current file "cfg/a.via" is matched only as --via="cfg/a.via".
                    options.removeMatchingOptions(Pattern.quote(constructVia(currentLinkerOptionsFile)));
                }
                else
                {
                    // Without a known current file, only generated-looking flags matching the
                    // regex are dropped; other --via flags the user added stay.
                    options.removeMatchingOptions(LINKER_OPTIONS_FILE_REGEX);
                }

                options.addOption(constructVia(linkerOptionsFile));

                // The complete edited flag string is both written and, in the error message below,
                // reported as the new other-flags value.
                if (options.hasChanges()) {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, options.toString());
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_LINKEROPTIONFILE_VALUE, options.toString(),
                                    buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Sets a linker script or linker options file, depending on the file extension.
     *
     * @param linkerScriptRelatedPath folder containing the file
     * @param linkerScriptRelatedName file name
     * @throws DdscToolchainSettingsException if the file type is not supported
     */
    public boolean setLinkerScriptRelatedFile(IBuildConfiguration buildConfig, IPath linkerScriptRelatedPath,
            String linkerScriptRelatedName) throws DdscToolchainSettingsException
    {

        // The choice goes by file extension alone: "scat" selects a linker script and "via" a
        // linker options file. The set lookup is case-sensitive, and a name that yields no
        // extension matches neither set, ending in the exception below.
        if (isLinkerScriptFile(linkerScriptRelatedName))
        {
            // Set project's linker script path to the selected file, ensuring that we overwrite any
            // non-default linker script value
            return setLinkerScriptPath(
                    buildConfig,
                    linkerScriptRelatedPath,
                    linkerScriptRelatedName,
                    true);
        }
        else if (isLinkerOptionsFile(linkerScriptRelatedName))
        {
            // Passes the joined folder and name with a null current file, so any earlier flag
            // matching LINKER_OPTIONS_FILE_REGEX is removed before the new --via flag is added.
            return setLinkerOptionsFilePath(buildConfig, linkerScriptRelatedPath.append(linkerScriptRelatedName).toString(), null);
        }

        // The error message reports the rejected file name.
        throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                String.format(MSG_UNSUPPORTED_LINKERSCRIPT_RELATED_FILENAME, linkerScriptRelatedName)));
    }

    /**
     * Trims the name and wraps it in double quotes, so " cfg/app.via " becomes
     * --via="cfg/app.via". Removal in setLinkerOptionsFilePath builds the same form, so added and
     * removed flags match.
     */
    private static String constructVia(String viaFile)
    {
        return VIA_PREFIX + "\"" + viaFile.trim() + "\"";
    }

    /**
     * Enables or disables map file generation on each linker tool. Only whether mapFile is null
     * matters; the name itself is not stored.
     */
    public boolean setMapFile(IBuildConfiguration buildConfig, String mapFile) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(MAP_FILE_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, MAP_FILE_OPTION_ID, tool.getName()));
            // Any non-null name, even an empty one, enables the option, and null disables it.
            boolean optionValue = mapFile != null;
            try
            {
                if (option.getBooleanValue() != optionValue)
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_MAPFILE_VALUE, buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Stores the log file name in each linker tool's output redirection option and reports whether
     * any tool's value changed.
     */
    public boolean setLogFile(IBuildConfiguration buildConfig, String logFile) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(LOG_FILE_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, LOG_FILE_OPTION_ID, tool.getName()));
            // getNonNullString turns null into an empty string, so a null argument compares
            // against and clears the stored value.
            String optionValue = getNonNullString(logFile);
            try
            {
                String previousValue = option.getStringValue();
                // With a null logFile the comparison is against "", so clearing an option that is
                // already empty reports no change.
                if (!previousValue.equals(optionValue))
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_LOGFILE_VALUE, buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Sets both the compiler optimization level and the optimize-for focus from one
     * OptimizationOption2. The non-short-circuit |= runs the second step even when the first
     * changed something.
     */
    public boolean setOptimization(IBuildConfiguration buildConfig, OptimizationOption2 optimization) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);

        // Change both the -O level as well as the optimization focus
        modified |= setOptimization(config, optimization);
        modified |= setOptFor(config, optimization);

        return modified;
    }

    /**
     * optimization must be non-null: the message argument calls optimization.name() eagerly,
     * before checkNotNull2 receives the looked-up value.
     */
    private boolean setOptimization(IConfiguration config, OptimizationOption2 optimization) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        for (ITool tool : config.getToolsBySuperClassId(COMPILER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(OPTIMIZATION_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, OPTIMIZATION_OPTION_ID, tool.getName()));
            // An enum constant missing from the table gives null here, which goes to checkNotNull2
            // with MSG_UNSUPPORTED_OPTIMIZATION_VALUE.
            String optionValue = OPTIMIZATION_OPTION_VALUES.get(optimization);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(optionValue, String.format(MSG_UNSUPPORTED_OPTIMIZATION_VALUE, optimization.name()));
            try
            {
                // getSelectedEnum gives the selected enum value ID, for example
                // OPTIMIZATION_OPTION_ID + ".min" for DEBUG, which is compared with the table
                // value before writing.
                if (!option.getSelectedEnum().equals(optionValue))
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_OPTIMIZATION_VALUE, optimization.name(), config.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_ENUM_VALUE, option.getId()), e));
            }
        }
        return modified;
    }

    /**
     * Works like the level setter but targets the optimize-for option. RELEASE selects
     * OPT_FOR_OPTION_ID + ".size", and DEBUG and NONE select ".time".
     */
    private boolean setOptFor(IConfiguration config, OptimizationOption2 optimization) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        for (ITool tool : config.getToolsBySuperClassId(COMPILER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(OPT_FOR_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, OPT_FOR_OPTION_ID, tool.getName()));
            String optionValue = OPT_FOR_OPTION_VALUES.get(optimization);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(optionValue, String.format(MSG_ERROR_SETTING_OPTIMIZATION_VALUE, optimization.name(), config.getName()));
            try
            {
                if (!option.getSelectedEnum().equals(optionValue))
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_OPTIMIZATION_VALUE, optimization.name(), config.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                String.format(MSG_ERROR_GETTING_ENUM_VALUE, option.getId()), e));
            }
        }
        return modified;
    }

    /**
     * Sets file languages by using a language-selection option. This is needed when file suffixes
     * (such as ".s") are ambiguous languages. The C language option is inserted before the inputs
     * in the command line pattern of C compiler tools that do not derive from the C++ compiler.
     *
     * @throws DdscToolchainSettingsException
     */
    public boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        // Only C compiler tools are edited; any tool whose superclass chain includes the C++
        // compiler ID is skipped, so C++ command lines keep their pattern.
        modified |= setLanguageByFileSuffix(
                buildConfig,
                COMPILER_TOOL_ID,
                LANGUAGE_OPTION_VALUES.get(COMPILER_TOOL_ID),
                COMPILER_CPP_TOOL_ID);

        return modified;
    }

    /**
     * The third parameter carries the option text itself, such as "-x c -std=c99", not an option
     * ID. For a pattern "${COMMAND} ${FLAGS} -o ${OUTPUT} ${INPUTS}", the result is "${COMMAND}
     * ${FLAGS} -o ${OUTPUT} -x c -std=c99 ${INPUTS}".
     */
    private boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig, String toolId,
            String toolOptionId, String idToolIdExclude) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(toolId))
        {
            if (idToolIdExclude != null)
            {
                // hasSuperClassId checks the tool's own ID and then each superclass in turn.
                if (hasSuperClassId(tool, idToolIdExclude))
                {
                    continue;
                }
            }
            String commandPattern = tool.getCommandLinePattern();
            // Every "${INPUTS}" in the pattern gets the language option inserted in front of it,
            // unless the option is already there.
            if (!commandPattern.contains(toolOptionId + " ${INPUTS}"))
            {
                // The contains test above means a repeated call finds the inserted text and leaves
                // the pattern and the result alone.
                tool.setCommandLinePattern(commandPattern.replace("${INPUTS}", toolOptionId + " ${INPUTS}"));
                modified = true;
            }
        }
        return modified;
    }


    /**
     * Writes the CPU option on the compiler, assembler and linker tools, then the target option on
     * the compiler and assembler. All five steps run and their results are OR-ed.
     */
    public boolean setProcessor(IBuildConfiguration buildConfig, ProcessorOption processor) throws DdscToolchainSettingsException
    {
        boolean modified = false;

        modified |=setProcessor(buildConfig, processor, PROCESSOR_COMPILER_OPTION_VALUES, COMPILER_TOOL_ID, CPUCORE_COMPILER_OPTION_ID);
        modified |=setProcessor(buildConfig, processor, PROCESSOR_ASM_LINK_OPTION_VALUES, ASSEMBLER_TOOL_ID, CPUCORE_ASSEMBLER_OPTION_ID);
        modified |=setProcessor(buildConfig, processor, PROCESSOR_ASM_LINK_OPTION_VALUES, LINKER_TOOL_ID, CPUCORE_LINKER_OPTION_ID);

        modified |= setTarget(buildConfig, processor, COMPILER_TOOL_ID, TARGET_COMPILER_OPTION_ID);
        modified |= setTarget(buildConfig, processor, ASSEMBLER_TOOL_ID, TARGET_ASSEMBLER_OPTION_ID);

        return modified;
    }

    /**
     * Serves all three CPU writes. The table passed in decides the spelling, so the compiler
     * receives lowercase names and the assembler and linker capitalized ones. processor must be
     * non-null, since the message argument calls processor.name() eagerly.
     */
    private boolean setProcessor(IBuildConfiguration buildConfig, ProcessorOption processor, Map<ProcessorOption, String> processorOptionValues,
            String toolId, String toolOptionId) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(toolId))
        {
            IOption option = tool.getOptionBySuperClassId(toolOptionId);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, toolOptionId, tool.getName()));
            // A processor missing from the table gives null, which goes to checkNotNull2 with
            // MSG_UNSUPPORTED_CPU_VALUE.
            String optionValue = processorOptionValues.get(processor);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(optionValue, String.format(MSG_UNSUPPORTED_CPU_VALUE, processor.name()));
            try
            {
                String previousValue = option.getStringValue();
                if (!previousValue.equals(optionValue))
                {
                    // Uses the setOption overload that takes the IConfiguration itself, as the
                    // target and FPU setters do.
                    IOption result = ManagedBuildManager.setOption(config, tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, String.format(MSG_ERROR_SETTING_CPU_VALUE, processor.name(), buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Writes the target triple for the processor on the given tool type. The same processor
     * non-null requirement applies, because processor.name() is evaluated for the message.
     */
    private boolean setTarget(IBuildConfiguration buildConfig, ProcessorOption processor, String toolId,
            String toolOptionId) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(toolId))
        {
            IOption option = tool.getOptionBySuperClassId(toolOptionId);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, toolOptionId, tool.getName()));
            String optionValue = TARGET_OPTION_VALUES.get(processor);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(optionValue, String.format(MSG_UNSUPPORTED_TARGET_VALUE, processor.name()));
            try
            {
                String previousValue = option.getStringValue();
                if (!previousValue.equals(optionValue))
                {
                    IOption result = ManagedBuildManager.setOption(config, tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, String.format(MSG_ERROR_SETTING_TARGET_VALUE, processor.name(), buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }
        return modified;
    }

    /**
     * Reads the compiler CPU value and maps it back to a ProcessorOption through
     * PROCESSOR_COMPILER_OPTION_VALUES. A value matching no entry moves on to the next compiler
     * tool, and null means no tool held a known value.
     */
    public ProcessorOption getProcessor(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException
    {
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(COMPILER_TOOL_ID)) {
            IOption option = tool.getOptionBySuperClassId(CPUCORE_COMPILER_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, CPUCORE_COMPILER_OPTION_ID, tool.getName()));
            try {
                String optionValue = option.getStringValue();
                // The HashMap's iteration order does not matter here, because each processor has a
                // distinct compiler value.
                for (Entry<ProcessorOption, String> entry : PROCESSOR_COMPILER_OPTION_VALUES.entrySet()) {
                    if (entry.getValue().equals(optionValue)) {
                        return entry.getKey();
                    }
                }
            } catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }
        return null;
    }

    /**
     * Writes the FPU option for compiler and linker, then adjusts the float ABI flag. All three
     * steps run even when an earlier one reports a change.
     */
    public boolean setFloatingPoint(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        modified |= setFloatingPoint(buildConfig, floatingPoint, FLOATING_POINT_COMPILER_OPTION_VALUES, COMPILER_TOOL_ID, FPU_COMPILER_OPTION_ID);
        modified |= setFloatingPoint(buildConfig, floatingPoint, FLOATING_POINT_LINKER_OPTION_VALUES, LINKER_TOOL_ID, FPU_LINKER_OPTION_ID);
        modified |= setFloatAbi(buildConfig, floatingPoint);
        return modified;
    }

    private boolean setFloatingPoint(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint,
            Map<FloatingPointOption, String> floatingPointOptionValues, String toolId, String toolOptionId)
            throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(toolId))
        {
            IOption option = tool.getOptionBySuperClassId(toolOptionId);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, toolOptionId, tool.getName()));
            // For FPV5_SP, the compiler gets "fpv5-sp-d16" and the linker "FPV5-SP"; a constant
            // missing from the table goes to checkNotNull2 as null.
            String optionValue = floatingPointOptionValues.get(floatingPoint);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(optionValue, String.format(MSG_UNSUPPORTED_FPU_VALUE, floatingPoint.name()));
            try
            {
                String previousValue = option.getStringValue();
                if (!previousValue.equals(optionValue))
                {
                    IOption result = ManagedBuildManager.setOption(config, tool, option, optionValue);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, String.format(MSG_ERROR_SETTING_FPU_VALUE, floatingPoint.name(), buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Rewrites the -mfloat-abi flag in each compiler's other flags. Every existing variant is
     * removed, and -mfloat-abi=hard is added for any choice except NONE, so with NONE a stored
     * -mfloat-abi=soft is removed and nothing replaces it.
     */
    private boolean setFloatAbi(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);

        for (ITool tool : config.getToolsBySuperClassId(COMPILER_TOOL_ID)) {
            IOption option = tool.getOptionBySuperClassId(COMPILER_OTHER_FLAGS_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, COMPILER_OTHER_FLAGS_OPTION_ID, tool.getName()));

            // A null floatingPoint also differs from NONE here, so it would add the hard ABI flag.
            boolean haveFpHardware = floatingPoint != FloatingPointOption.NONE;
            try {
                CommandLineOptions options =
                        new CommandLineOptions(option.getStringValue());

                // Remove any and all FP-ABI options
                options.removeMatchingOptions(FLOAT_ABI_PREFIX + "\\S+"); //$NON-NLS-1$

                // If we have FP hardware, add FP-ABI=hard option
                if (haveFpHardware) {
                    options.addOption(FLOAT_ABI_PREFIX + FLOAT_ABI_HARD);
                }

                if (options.hasChanges()) {
                    // Written through the IConfiguration overload of setOption, like the CPU,
                    // target and FPU writes above.
                    IOption result = ManagedBuildManager.setOption(config, tool, option, options.toString());
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, String.format(MSG_ERROR_SETTING_FLOAT_ABI,
                            floatingPoint.toString(), buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Reads the compiler FPU option. An empty value resolves through the processor default, and
     * any other value is mapped back through FLOATING_POINT_COMPILER_OPTION_VALUES. An unknown
     * value moves on to the next compiler tool, and null is returned when none matches.
     */
    public FloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException
    {
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(COMPILER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(FPU_COMPILER_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, FPU_COMPILER_OPTION_ID, tool.getName()));
            try {
                String optionValue = option.getStringValue();
                if ("".equals(optionValue)) { //$NON-NLS-1$
                    // An empty value means the processor's default floating point setting applies
                    return getDefaultFloatingPoint(buildConfig);
                }
                // The empty case returned above, so HELIUM_MVE_DP, whose compiler value is empty,
                // is never found by this loop and is reached only through the default table.
                for (Entry<FloatingPointOption, String> entry : FLOATING_POINT_COMPILER_OPTION_VALUES.entrySet()) {
                    if (entry.getValue().equals(optionValue)) {
                        return entry.getKey();
                    }
                }
            }
            catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return null;
    }

    /**
     * getProcessor may return null, and EnumMap.get(null) returns null, so an unreadable processor
     * also ends as NONE. For example, CORTEX_M85 gives HELIUM_MVE_DP and CORTEX_M4 gives NONE.
     */
    private FloatingPointOption getDefaultFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException
    {
        ProcessorOption processor = getProcessor(buildConfig);
        FloatingPointOption option =  FLOATING_POINT_DEFAULT_OPTIONS.get(processor);
        if (option == null) {
            // Not a known processor with fixed option, fall back to NONE
            option = FloatingPointOption.NONE;
        }
        return option;
    }

    /**
     * Writes the program entry symbol on each linker tool when it differs from the stored string.
     */
    public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entrySymbol)
            throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID))
        {
            IOption option = tool.getOptionBySuperClassId(PROGRAM_ENTRY_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, PROGRAM_ENTRY_OPTION_ID, tool.getName()));
            try
            {
                // A null entrySymbol never equals the stored string, so it is always passed on to
                // setOption.
                if (!option.getStringValue().equals(entrySymbol))
                {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, entrySymbol);
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_SETTING_PROGRAMENTRY_VALUE, entrySymbol, buildConfig.getName()));
                    modified = true;
                }
            }
            catch (BuildException e)
            {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Does nothing; always returns false
     */
    public boolean setDevice(IBuildConfiguration buildConfig, String device) throws DdscToolchainSettingsException
    {
        return false;
    }

    /**
     * Adds the path to the library search option of each filtered tool that has one. The path is
     * converted with getPathString, and an identical string already in the list is not added
     * again.
     */
    public boolean appendLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        // Iterates the configuration's filtered tools instead of tools found by ID; tools where
        // getOptionByBaseId returns null are skipped.
        for (ITool tool : config.getFilteredTools())
        {
            IOption option = getOptionByBaseId(tool, LIBPATHS_LINKER_OPTION_ID);
            if (option != null)
            {
                try
                {
                    String[] paths = option.getStringListValue();
                    // Copied into an ArrayList because the list from Arrays.asList is fixed-size,
                    // and add would throw UnsupportedOperationException.
                    List<String> pathsList = new ArrayList<String>(Arrays.asList(paths));
                    String path = getPathString(libraryPath);
                    if (!pathsList.contains(path))
                    {
                        pathsList.add(path);
                        IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, pathsList.toArray(new String[pathsList.size()]));
                        AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, "Error appending library path '" + libraryPath + "' for build configuration '" + buildConfig + "'");
                        modified = true;
                    }
                }
                catch (BuildException e)
                {
                    throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, "Error getting library paths for option ID '" + option.getId() + "'", e));
                }
            }
        }
        return modified;
    }

    /**
     * Counterpart of appendLibraryPath. List.remove(Object) drops only the first equal entry, so a
     * path listed twice keeps one copy after a call.
     */
    public boolean removeLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath) throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getFilteredTools())
        {
            IOption option = getOptionByBaseId(tool, LIBPATHS_LINKER_OPTION_ID);
            if (option != null)
            {
                try
                {
                    String[] paths = option.getStringListValue();
                    List<String> pathsList = new ArrayList<String>(Arrays.asList(paths));
                    String path = getPathString(libraryPath);
                    if (pathsList.contains(path))
                    {
                        pathsList.remove(path);
                        IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, pathsList.toArray(new String[pathsList.size()]));
                        AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, "Error removing library path '" + libraryPath + "' for build configuration '" + buildConfig + "'");
                        modified = true;
                    }
                }
                catch (BuildException e)
                {
                    throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, "Error getting library paths for option ID '" + option.getId() + "'", e));
                }
            }
        }
        return modified;
    }

    /**
     * Whole-archive additions go to the superclass. Otherwise the file is located in the library
     * search paths and added as a quoted directory-plus-name entry to each tool's libraries
     * option.
     */
    @Override
    public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive) throws DdscToolchainSettingsException
    {
        // If wholeArchive is true, call base class
        if (wholeArchive) {
            return super.addLibraryFile(buildConfig, libraryFile, wholeArchive);
        }

        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getFilteredTools())
        {
            // Option holding the linker's libraries (value type 6)
            IOption option = getOptionByValueType2(tool, 6);
            if (option != null)
            {
                try
                {
                    // getLibraries can throw BuildException, which is wrapped with the option ID
                    // below.
                    String[] libraries = option.getLibraries();
                    List<String> pathsList = new ArrayList<String>(Arrays.asList(libraries));
                    // findLibraryPath returns null when the file is in no search path; nothing is
                    // added in that case.
                    String libraryName = findLibraryPath(config, libraryFile);
                    if (libraryName != null && !pathsList.contains(libraryName))
                    {
                        // findLibraryPath returns the quoted form, so the contains test above
                        // compares quoted strings, and an unquoted entry for the same file is not
                        // seen as equal.
                        pathsList.add(libraryName);
                        IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, pathsList.toArray(new String[pathsList.size()]));
                        AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, "Error adding library file '" + libraryFile + "' for build configuration '" + buildConfig + "'");
                        modified = true;
                    }
                }
                catch (BuildException e)
                {
                    throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, "Error getting libraries for option ID '" + option.getId() + "'", e));
                }
            }
        }
        return modified;
    }

    /**
     * Removes every library entry whose last path segment equals library, comparing after
     * surrounding quotes are stripped. A single call can therefore remove several entries and
     * rewrite each tool's list.
     */
    public boolean removeLibrary2(IBuildConfiguration buildConfig, String library)
            throws DdscToolchainSettingsException
    {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        for (ITool tool : config.getFilteredTools())
        {
            // Option holding the linker's libraries (value type 6)
            IOption option = getOptionByValueType2(tool, 6);
            if (option != null)
            {
                try
                {
                    String[] libraries = option.getLibraries();
                    List<String> pathsList = new ArrayList<String>(Arrays.asList(libraries));
                    // a ListIterator allows removing entries while iterating
                    for (ListIterator<String> iterator = pathsList.listIterator(); iterator.hasNext();)
                    {
                        String path = stripDoubleQuotes(iterator.next());
                        // lastIndexOf returns -1 when there is no '/', so the whole string is
                        // compared. For "\"libs/cm4/libfoo.a\"", stripping gives libs/cm4/libfoo.a
                        // and the segment is "libfoo.a". Only '/' separates segments here.
                        String lastSegment = path.substring(path.lastIndexOf('/') + 1);
                        if (library.equals(lastSegment))
                        {
                            iterator.remove();
                            modified = true;
                        }
                    }
                    // Writes the reduced list back once modified is true; entries are removed
                    // through the iterator so the loop can continue safely.
                    if (modified)
                    {
                        IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, pathsList.toArray(new String[pathsList.size()]));
                        AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, "Error removing library '" + library + "' for build configuration '" + buildConfig + "'");
                        modified = true;
                    }
                }
                catch (BuildException e)
                {
                    throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, "Error getting libraries for option ID '" + option.getId() + "'", e));
                }
            }
        }
        return modified;
    }


    /**
     * Adds or removes -mcmse in the C compiler other flags through modifyToolOtherFlags.
     */
    public boolean enableCompilerCmse(IBuildConfiguration buildConfig, boolean enable) throws DdscToolchainSettingsException {
        IConfiguration config = getConfiguration2(buildConfig);
        return modifyToolOtherFlags(COMPILER_TOOL_ID, config, FLAG_MCMSE, enable);
    }

    /**
     * Replaces the import library flag in each linker's other flags. A null importLib removes any
     * existing flag without adding one, which clears the setting.
     */
    public boolean setCmseGeneratedImportLibrary(IBuildConfiguration buildConfig, String importLib)
            throws DdscToolchainSettingsException {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);

        for (ITool tool : config.getToolsBySuperClassId(LINKER_TOOL_ID)) {
            IOption option = tool.getOptionBySuperClassId(LINKER_OTHER_FLAGS_OPTION_ID);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option,
                    String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, LINKER_OTHER_FLAGS_OPTION_ID, tool.getName()));

            try {
                CommandLineOptions options =
                        new CommandLineOptions(option.getStringValue());

                // Remove existing import lib flag (if set)
                options.removeMatchingOptions(Pattern.quote(FLAG_IMPLIB_PREFIX) + "\\S*"); //$NON-NLS-1$

                // If new import-lib supplied, add flag with value
                if (importLib != null) {
                    // The name is appended unquoted, so it must not contain blanks if it is to
                    // stay one option.
                    options.addOption(FLAG_IMPLIB_PREFIX + importLib);
                }

                if (options.hasChanges()) {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, options.toString());
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result, String.format(MSG_ERROR_SETTING_IMPORT_LIB, importLib, config.getName()));
                    modified = true;
                }
            }
            catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Processes folders in the order sortMapByPathSegments returns. For each folder,
     * getResourceInfo is called with that folder's flag, and only a folder info result is changed.
     * Each requested warning is mapped to an option ID and set for true or cleared for false
     * through setCompilerBooleanFlagByFolder.
     */
    public boolean setCompilationWarnings(IBuildConfiguration buildConfig,
            Set<WarningOption2> warnings, Map<IPath, Boolean> folders) throws DdscToolchainSettingsException {
        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        Map<IPath, Boolean> mapFoldersSorted = sortMapByPathSegments(folders);
        for (Entry<IPath, Boolean> entry : mapFoldersSorted.entrySet())
        {
            boolean addOption = entry.getValue();
            IResourceInfo resInfo = getResourceInfo(config, entry.getKey(), addOption);
            if (resInfo instanceof IFolderInfo) {
                for (WarningOption2 warning : warnings) {
                    // warningToOptionId returns null for anything but SUPPRESS_ALL, and a null ID
                    // makes the folder call return false without touching the tools.
                    String optionID = warningToOptionId(warning);
                    modified |= setCompilerBooleanFlagByFolder(config, (IFolderInfo) resInfo, optionID, addOption);
                }
            }
        }
        return modified;
    }

    /**
     * @param s string to encapsulate
     * @return non-null string
     */
    protected String getNonNullString(String s) {
        String returnedString = s;
        if (returnedString == null)  returnedString = ""; //$NON-NLS-1$
        return returnedString;
    }

    /**
     * Return whether an {@link ITool} in the toolchain inherits directly or indirectly from the
     * specified super class
     *
     * @param tool tool to check
     * @param toolIdCheck super class ID to look for
     * @return true if the tool or one of its super classes has the given ID
     */
    protected boolean hasSuperClassId(ITool tool, String toolIdCheck) {
        // The recursion ends at a null superclass, so a tool with no ancestor carrying that ID
        // returns false.
        if (tool != null) {
            if (tool.getId().equals(toolIdCheck)) {
                return true;
            }
            else {
                return hasSuperClassId(tool.getSuperClass(), toolIdCheck);
            }
        }
        return false;
    }

    /**
     * Whether the supplied file name refers to a linker options file
     *
     * @param name file name
     * @return true if the file extension denotes a linker options file
     */
    private static boolean isLinkerOptionsFile(String name) {
        // Path.getFileExtension gives null for a name without a dot, which the singleton set does
        // not contain. The comparison is case-sensitive, so "APP.VIA" does not match.
        return LINKER_OPTIONS_FILE_SUFFIXES.contains(new Path(name).getFileExtension());
    }

    /**
     * Whether the supplied file name refers to a linker script file
     *
     * @param name file name
     * @return true if the file extension denotes a linker script
     */
    private static boolean isLinkerScriptFile(String name) {
        // Same test as isLinkerOptionsFile, against the "scat" extension.
        return LINKER_SCRIPT_FILE_SUFFIXES.contains(new Path(name).getFileExtension());
    }

    /**
     * Add or remove flags from a tool's other flags options
     *
     * @param toolId super class ID of the tools to modify
     * @param config {@link IConfiguration} for build configuration
     * @param toolFlag flag to add or remove
     * @param add whether to add (true) or remove (false) toolFlag
     * @return true if change made
     * @throws DdscToolchainSettingsException
     */
    private static boolean modifyToolOtherFlags(String toolId, IConfiguration config, String toolFlag, boolean add)
            throws DdscToolchainSettingsException {
        boolean modified = false;
        // A tool ID without an entry here gives a null option ID; only the C compiler, assembler
        // and linker IDs are covered.
        String otherFlagsOptionId = TOOL_OTHER_FLAGS_OPTION_IDS.get(toolId);
        for (ITool tool : config.getToolsBySuperClassId(toolId)) {
            IOption option = tool.getOptionBySuperClassId(otherFlagsOptionId);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option,
                    String.format(MSG_ERROR_OPTION_NOT_FOUND_IN_TOOL, otherFlagsOptionId, tool.getName()));

            try {
                CommandLineOptions options = new CommandLineOptions(option.getStringValue());

                // Whether adding changed anything is left to CommandLineOptions, so the write
                // below happens only when hasChanges reports it.
                if (add) {
                    options.addOption(toolFlag);
                }
                else {
                    // Pattern.quote makes characters such as '+' or '.' in the flag match
                    // literally when removing.
                    options.removeMatchingOptions(Pattern.quote(toolFlag));
                }

                if (options.hasChanges()) {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
                            options.toString());
                    AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                            String.format(MSG_ERROR_MODIFYING_COMPILER_FLAG, toolFlag, config.getName()));
                    modified = true;
                }
            }
            catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_STRING_VALUE, option.getId()), e));
            }
        }

        return modified;
    }

    /**
     * Set or clear a compiler boolean flag option in a particular folder
     *
     * @param config {@link IConfiguration}
     * @param folderInfo {@link IFolderInfo}
     * @param compilerFlag option ID of the boolean flag in the folder's compiler tools
     * @param add whether to set the flag (true) or remove the folder's own settings (false)
     * @return true if modification made; false if no modification made
     * @throws DdscToolchainSettingsException
     */
    protected boolean setCompilerBooleanFlagByFolder(IConfiguration config, IFolderInfo folderInfo, String compilerFlag, boolean add) throws DdscToolchainSettingsException {
        boolean modified = false;
        // A null ID comes from warningToOptionId for warnings it does not support.
        if (compilerFlag == null) {
            return false;
        }
        List<ITool> tools = new ArrayList<>();
        // Only the folder's tools derived from the C compiler ID are considered.
        tools.addAll(Arrays.asList(folderInfo.getToolsBySuperClassId(COMPILER_TOOL_ID)));

        for (ITool tool : tools) {

            IOption option = tool.getOptionBySuperClassId(compilerFlag);
            AbstractDdscManagedBuildToolchainSettings.checkNotNull2(option, "Option '" + compilerFlag + "' not found in tool '" + tool.getName() + "'");
            try {
                boolean previousValue = option.getBooleanValue();
                // A tool whose option already has the wanted value is left as it is and does not
                // count as a change.
                if (previousValue != add) {
                    if (add) {
                        IOption result =
                                ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, true);
                        AbstractDdscManagedBuildToolchainSettings.checkNotNull2(result,
                                String.format(MSG_ERROR_SUPPRESSING_ALL_WARNINGS_VALUE, config.getName()));
                    }
                    else {
                        // Clearing removes the folder's whole resource info instead of resetting
                        // one option, so every other per-folder setting of that folder goes as
                        // well.
                        config.removeResourceInfo(folderInfo.getPath());
                    }
                    modified = true;
                }
            }
            catch (BuildException e) {
                throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID,
                        String.format(MSG_ERROR_GETTING_BOOLEAN_VALUE, option.getId()), e));
            }
        }
        return modified;
    }

    /**
     * Only SUPPRESS_ALL maps to an option; every other warning is logged through BundleUtils and
     * yields null.
     */
    private String warningToOptionId(WarningOption2 warning) {
        if (warning == WarningOption2.SUPPRESS_ALL) {
            return SUPPRESS_WARNINGS_ALL_OPTION_ID;
        }
        BundleUtils.log("Unknown/unsupported warning type for toolchain settings");
        return null;
    }

    /**
     * Walks the library search paths of all filtered tools in order and returns the first
     * directory that holds the file on disk, as a quoted "directory/library" string. The labeled
     * break leaves both loops at the first hit, and null means no listed directory holds the file.
     */
    private String findLibraryPath(IConfiguration config, String library) throws DdscToolchainSettingsException {
        String path = null;
        // get the project location
        IPath projectLocation = config.getOwner().getProject().getLocation();

        outer: for (ITool tool : config.getFilteredTools())
        {
            IOption option = getOptionByBaseId(tool, LIBPATHS_LINKER_OPTION_ID);
            if (option != null)
            {
                try
                {
                    String[] paths = option.getStringListValue();
                    List<String> pathsList = new ArrayList<String>(Arrays.asList(paths));
                    for (Iterator<String> iterator = pathsList.iterator(); iterator.hasNext();)
                    {
                        String pathStr = iterator.next();
                        // if the path starts/ends with double quotes, make a copy without them
                        String tempPath = stripDoubleQuotes(pathStr);
                        // get the full path by resolving it at the project location
                        if (getResolvedPath(projectLocation, tempPath).append(library).toFile().exists())
                        {
                            // The stored entry keeps the unresolved directory text. For example,
                            // "${workspace_loc:/${ProjName}/libs}" with "libfoo.a" passes
                            // "${workspace_loc:/${ProjName}/libs}/libfoo.a" to doubleQuoteString.
                            path = doubleQuoteString(tempPath + "/" + library);
                            break outer;
                        }
                    }
                }
                catch (BuildException e)
                {
                    throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, PLUGIN_ID, "Error locating path for library file '" + library + "'", e));
                }
            }
        }
        return path;
    }

    private String stripDoubleQuotes(String input)
    {
        // The length check keeps a lone '"' from being cut: it starts and ends with a quote, and
        // substring(1, 0) would throw. "\"libs\"" becomes "libs".
        if (input.startsWith(DOUBLE_QUOTE) && input.endsWith(DOUBLE_QUOTE) && input.length() > 1)
        {
            return input.substring(1, input.length() - 1);
        }
        return input;
    }

    /**
     * A project-relative workspace path becomes the project location plus the captured remainder.
     * Any other text, including an absolute path or another variable, is wrapped unchanged in a
     * Path. A relative result is then checked by toFile().exists() against the process working
     * directory.
     */
    private IPath getResolvedPath(IPath projectPath, String path)
    {
        // check if the path represents a relative path inside the workspace
        Matcher matcher = PROJECT_RELATIVE_RESOURCE_PATTERN.matcher(path);
        // if it's a relative path, then resolve to the project's path
        if (matcher.matches())
        {
            return projectPath.append(matcher.group(1));
        }

        // not a workspace relative path, return the input path as the path itself
        return new Path(path);
    }
}
