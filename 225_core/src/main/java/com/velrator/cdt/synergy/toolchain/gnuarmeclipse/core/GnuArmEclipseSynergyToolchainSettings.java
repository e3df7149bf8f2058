/*
 * Maps toolchain-neutral build settings onto the options of the GNU ARM Eclipse managed-build
 * toolchain in a CDT build configuration: processor, floating point, optimization, linker script,
 * map file, language flags and linked libraries. Each method resolves the CDT configuration with
 * getConfiguration and finds the linker tools, the filtered tools or the toolchain itself by
 * superclass ID. It then reads the option, compares it with the wanted value and writes only on a
 * difference, so most setters return true only when something changed. Enum settings are
 * translated through static maps filled once in the static initializer, and the getters do the
 * reverse lookup over the same maps.
 */
package com.velrator.cdt.synergy.toolchain.gnuarmeclipse.core;

import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.FloatingPointOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.OptimizationOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.ProcessorOption;
import com.velrator.cdt.synergy.toolchain.settings.AbstractSynergyManagedBuildToolchainSettings;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Settings adapter for one toolchain. It keeps no instance state, so every call reads the current
 * option values from the build configuration it is given.
 */
public class GnuArmEclipseSynergyToolchainSettings extends AbstractSynergyManagedBuildToolchainSettings {
    
    /**
     * The tool and option IDs below are matched against superclass IDs, so tools and options
     * derived from these base definitions in a project are found too.
     */
    private static final String C_COMPILER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.c.compiler";
    private static final String CPP_COMPILER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.cpp.compiler";
    private static final String C_LINKER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.c.linker";
    private static final String CPP_LINKER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.cpp.linker";
    private static final String FAMILY_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.family";
    private static final String FPU_UNIT_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.fpu.unit";
    private static final String FPU_ABI_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.fpu.abi";
    private static final String OPTIMIZATION_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.optimization.level";
    private static final String SCRIPT_FILE_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.scriptfile";
    private static final String MAP_FILE_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.mapfilename";
    private static final String LINKER_MISC_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.other";
    
    /**
     * Lookup tables from the neutral enums to the enum-option value IDs this toolchain expects.
     * Any enum constant missing from a table is reported as not supported by the setter that uses
     * it.
     */
    private static final Map<ProcessorOption, String> FAMILY_OPTION_VALUES;
    private static final Map<FloatingPointOption, String> FPU_UNIT_OPTION_VALUES;
    /**
     * Both FPV4_SP and FPV5_SP map to the same hard ABI value, so getFloatingPoint tells them
     * apart by the FPU unit option alone.
     */
    private static final Map<FloatingPointOption, String> FPU_ABI_OPTION_VALUES;
    private static final Map<OptimizationOption, String> OPTIMIZATION_OPTION_VALUES;
    /**
     * Keyed by compiler tool superclass ID. The value is the language flag that
     * setLanguageByFileSuffix puts in front of that tool's inputs.
     */
    private static final Map<String, String> LANGUAGE_OPTION_VALUES;
    
    static {
        FAMILY_OPTION_VALUES = new HashMap<ProcessorOption, String>();
        FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M0PLUS, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m0plus");
        FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M23, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m23");
        FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M33, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m33");
        FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M4, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m4");
        FPU_UNIT_OPTION_VALUES = new HashMap<FloatingPointOption, String>();
        FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.FPV4_SP, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.fpv4spd16");
        FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.FPV5_SP, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.fpv5spd16");
        FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.NONE, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.default");
        FPU_ABI_OPTION_VALUES = new HashMap<FloatingPointOption, String>();
        FPU_ABI_OPTION_VALUES.put(FloatingPointOption.FPV4_SP, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.hard");
        FPU_ABI_OPTION_VALUES.put(FloatingPointOption.FPV5_SP, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.hard");
        FPU_ABI_OPTION_VALUES.put(FloatingPointOption.NONE, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.default");
        OPTIMIZATION_OPTION_VALUES = new HashMap<OptimizationOption, String>();
        OPTIMIZATION_OPTION_VALUES.put(OptimizationOption.DEBUG, "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.optimize");
        OPTIMIZATION_OPTION_VALUES.put(OptimizationOption.RELEASE, "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.more");
        OPTIMIZATION_OPTION_VALUES.put(OptimizationOption.NONE, "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.none");
        LANGUAGE_OPTION_VALUES = new HashMap<String, String>();
        LANGUAGE_OPTION_VALUES.put(C_COMPILER_TOOL_ID, "-x c");
        LANGUAGE_OPTION_VALUES.put(CPP_COMPILER_TOOL_ID, "-x c++");
    }

    /**
     * Makes the script the only entry of the script-file option in every C and C++ linker tool. A
     * tool whose list already holds the path is left alone. A non-empty list without it is
     * replaced only when overwriteNonDefaultValue is true. For example, with ["a.ld"] and
     * overwrite false nothing is written, while with overwrite true the list becomes just the new
     * path.
     */
    @Override
    public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath linkerScriptPath, boolean overwriteNonDefaultValue) throws SynergyToolchainSettingsException {
        boolean             modified = false;
        IConfiguration      config = getConfiguration(buildConfig);
        List<ITool>         tools = new ArrayList<ITool>();
        // C linker tools are collected first, then C++ linker tools. A configuration may have
        // neither, in which case the loop does nothing and false is returned.
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));
        
        for (ITool tool : tools) {
            IOption option = tool.getOptionBySuperClassId(SCRIPT_FILE_OPTION_ID);
            checkNotNull(option, "Option '" + SCRIPT_FILE_OPTION_ID + "' not found " +  
                "in tool '" + tool.getName() + "'");
            // Converted by getPathString before comparing, so the contains check sees the same
            // string form that is stored in the option.
            String optionValue = getPathString(linkerScriptPath);
            try {
                List<String> scriptList = new ArrayList<String>(Arrays.asList(
                    option.getStringListValue()));
                // Existing entries are compared as exact strings, so a path written in another
                // form counts as absent.
                if (!scriptList.contains(optionValue)) {
                    if (overwriteNonDefaultValue || scriptList.isEmpty()) {
                        // Clearing first means the option ends up holding a single script, not the
                        // old ones plus the new one.
                        scriptList.clear();
                        scriptList.add(optionValue);
                        // Written at the root folder level of the configuration, which is where
                        // the tool options for the whole project are set.
                        IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(),
                            tool, option, scriptList.toArray(new String[scriptList.size()]));
                        checkNotNull(result, "Error setting linker script '" + linkerScriptPath 
                            + "' for build configuration '" + buildConfig + "'");
                        modified = true;
                    }
                }
            } catch (BuildException e) {
                throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                    "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting string list value for option ID '" + option.getId() + "'", e));
            }
        }
        
        return modified;
    }

    /**
     * Returns the first entry of the first linker tool whose script list starts with a non-empty
     * string, checking C linkers before C++ linkers. Entries after the first are ignored. Returns
     * null when no tool has such an entry.
     */
    @Override
    public IPath getLinkerScriptPath(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException {
        IConfiguration      config = getConfiguration(buildConfig);
        List<ITool>         tools = new ArrayList<ITool>();
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));
        
        for (ITool tool : tools) {
            IOption option = tool.getOptionBySuperClassId(SCRIPT_FILE_OPTION_ID);
            checkNotNull(option, "Option '" + SCRIPT_FILE_OPTION_ID + "' not found " +  
                "in tool '" + tool.getName() + "'");
            try {
                String[] scripts = option.getStringListValue();
                // An empty list or an empty first entry means no script is set for this tool, so
                // the search moves on to the next tool without returning.
                if (scripts.length != 0 && !scripts[0].isEmpty()) {
                    return getPathFromString(scripts[0]);
                }
            } catch (BuildException e) {
                throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                    "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting string list value for option ID '" + option.getId() + "'", e));
            }
        }
        
        return null;
    }

    /**
     * Sets the map file name on every C and C++ linker tool. A null name is stored as the empty
     * string, which clears the option instead of failing.
     */
    @Override
    public boolean setMapFile(IBuildConfiguration buildConfig, String mapFile) throws SynergyToolchainSettingsException {
        boolean             modified = false;
        IConfiguration      config = getConfiguration(buildConfig);
        List<ITool>         tools = new ArrayList<ITool>();
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));
        
        for (ITool tool : tools) {
            IOption option = tool.getOptionBySuperClassId(MAP_FILE_OPTION_ID);
            checkNotNull(option, "Option '" + MAP_FILE_OPTION_ID + "' not found " +  
                "in tool '" + tool.getName() + "'");
            String optionValue = (mapFile != null) ? mapFile : "";
            try {
                // Comparing first keeps the option untouched, and the result false, when the name
                // is already set.
                if (!option.getStringValue().equals(optionValue)) {
                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(),
                        tool, option, optionValue);
                    checkNotNull(result, "Error setting map file for build configuration '" 
                        + buildConfig + "'");
                    modified = true;
                }
            } catch (BuildException e) {
                throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                    "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting string value for option ID '" + option.getId() + "'", e));
            }
        }
        
        return modified;
    }

    /**
     * Makes no change for this toolchain and always reports false.
     */
    @Override
    public boolean setLogFile(IBuildConfiguration buildConfig, String logFile) throws SynergyToolchainSettingsException {
        return false;
    }

    /**
     * Applies the optimization level to every filtered tool that has the optimization option.
     * Tools without the option are skipped silently, so a configuration where no tool has it
     * returns false even for an unsupported level.
     */
    @Override
    public boolean setOptimization(IBuildConfiguration buildConfig, OptimizationOption optimization)
        throws SynergyToolchainSettingsException {
        boolean         modified = false;
        IConfiguration  config = getConfiguration(buildConfig);
        
        for (ITool tool : config.getFilteredTools()) {
            IOption option = tool.getOptionBySuperClassId(OPTIMIZATION_OPTION_ID);
            if (option != null) {
                // Looked up inside the loop, so an unsupported level is passed to checkNotNull
                // only once a tool with the option is found.
                String optionValue = OPTIMIZATION_OPTION_VALUES.get(optimization);
                checkNotNull(optionValue, "Optimization option value '" + optimization.name() + "' not supported");
                try {
                    // getSelectedEnum gives the selected enum value ID, which is compared with the
                    // mapped ID; for example, RELEASE looks for the "...level.more" value.
                    if (!option.getSelectedEnum().equals(optionValue)) {
                        IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(),
                            tool, option, optionValue);
                        checkNotNull(result, "Error setting optimization value '" 
                            + optimization.name() + "' for build configuration '" + buildConfig + "'");
                        modified = true;
                    }
                } catch (BuildException e) {
                    throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                        "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting enum value for option ID '" + option.getId() + "'", e));
                }
            }
        }
        
        return modified;
    }

    /**
     * Forces the language per compiler tool by editing the command-line pattern directly instead
     * of going through setOption. A tool whose pattern already contains the flag plus " ${INPUTS}"
     * is left as is, so repeated calls return false.
     */
    @Override
    public boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException {
        boolean         modified = false;
        IConfiguration  config = getConfiguration(buildConfig);
        
        for (Entry<String, String> entry : LANGUAGE_OPTION_VALUES.entrySet()) {
            for (ITool tool : config.getToolsBySuperClassId(entry.getKey())) {
                // Puts the language flag before the inputs, forcing C or C++ by tool rather than
                // by file suffix, unless the flag is already there.
                if (!tool.getCommandLinePattern().contains(entry.getValue() + " ${INPUTS}")) {
                    // String.replace changes every occurrence of ${INPUTS}; for a pattern ending
                    // in "-c ${INPUTS}" on the C compiler the result ends in "-c -x c ${INPUTS}".
                    tool.setCommandLinePattern(tool.getCommandLinePattern()
                        .replace("${INPUTS}", entry.getValue() + " ${INPUTS}"));
                    modified = true;
                }
            }
        }
        
        return modified;
    }

    /**
     * Sets the processor family on the toolchain-level option, which applies to the whole
     * configuration rather than to one tool. A missing option or an unmapped processor is passed
     * to checkNotNull before anything is read or written.
     */
    @Override
    public boolean setProcessor(IBuildConfiguration buildConfig, ProcessorOption processor)
        throws SynergyToolchainSettingsException {
        boolean             modified = false;
        IConfiguration      config = getConfiguration(buildConfig);
        IToolChain          toolchain = config.getToolChain();
        IOption             option = toolchain.getOptionBySuperClassId(FAMILY_OPTION_ID);
        checkNotNull(option, "Option '" + FAMILY_OPTION_ID + "' not found " +  
            "in toolchain '" + toolchain.getName() + "'");
        String              optionValue = FAMILY_OPTION_VALUES.get(processor);
        checkNotNull(optionValue, "Processor option value '" + processor.name() + "' not supported");
        try {
            if (!option.getSelectedEnum().equals(optionValue)) {
                // Unlike the tool options, the toolchain option is set through the overload that
                // takes the configuration and the toolchain.
                IOption result = ManagedBuildManager.setOption( config,
                    toolchain, option, optionValue);
                checkNotNull(result, "Error setting processor option value '" 
                    + processor.name() + "'");
                modified = true;
            }
        } catch (BuildException e) {
            throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting enum value for option ID '" + option.getId() + "'", e));
        }
        
        return modified;
    }

    /**
     * Reverse lookup of the selected family value in FAMILY_OPTION_VALUES. Returns null when the
     * selected value is not one of the four mapped processors, for example when the project uses a
     * family the map does not cover.
     */
    @Override
    public ProcessorOption getProcessor(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException {
        IConfiguration      config = getConfiguration(buildConfig);
        IToolChain          toolchain = config.getToolChain();
        IOption             option = toolchain.getOptionBySuperClassId(FAMILY_OPTION_ID);
        checkNotNull(option, "Option '" + FAMILY_OPTION_ID + "' not found " +  
            "in toolchain '" + toolchain.getName() + "'");
        try {
            String  optionValue = option.getSelectedEnum();
            for (Entry<ProcessorOption, String> entry : FAMILY_OPTION_VALUES.entrySet()) {
                if (entry.getValue().equals(optionValue)) {
                    return entry.getKey();
                }
            }
        } catch (BuildException e) {
            throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting enum value for option ID '" + option.getId() + "'", e));
        }
        
        return null;
    }

    /**
     * Sets the FPU unit and the FPU ABI together from a single setting. Both options and both
     * mapped values are checked with checkNotNull before either option is written. Each option is
     * compared and written on its own, so only the unit may change; for example, going from
     * FPV4_SP to FPV5_SP keeps the hard ABI as it is.
     */
    @Override
    public boolean setFloatingPoint(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint)
        throws SynergyToolchainSettingsException {
        boolean             modified = false;
        IConfiguration      config = getConfiguration(buildConfig);
        IToolChain          toolchain = config.getToolChain();
        IOption             fpuUnitOption = toolchain.getOptionBySuperClassId(FPU_UNIT_OPTION_ID);
        checkNotNull(fpuUnitOption, "Option '" + FPU_UNIT_OPTION_ID + "' not found " +  
            "in toolchain '" + toolchain.getName() + "'");
        IOption             fpuAbiOption = toolchain.getOptionBySuperClassId(FPU_ABI_OPTION_ID);
        checkNotNull(fpuAbiOption, "Option '" + FPU_ABI_OPTION_ID + "' not found " +  
            "in toolchain '" + toolchain.getName() + "'");
        String              fpuUnitOptionValue = FPU_UNIT_OPTION_VALUES.get(floatingPoint);
        checkNotNull(fpuUnitOptionValue, "Floating point option value '" + 
            floatingPoint.name() + "' not supported");
        String              fpuAbiOptionValue = FPU_ABI_OPTION_VALUES.get(floatingPoint);
        checkNotNull(fpuAbiOptionValue, "Floating point option value '" + 
            floatingPoint.name() + "' not supported");
        try {
            if (!fpuUnitOption.getSelectedEnum().equals(fpuUnitOptionValue)) {
                IOption result = ManagedBuildManager.setOption( config,
                    toolchain, fpuUnitOption, fpuUnitOptionValue);
                checkNotNull(result, "Error setting floating point option value '" 
                    + floatingPoint.name() + "'");
                modified = true;
            }
            // Runs even when the unit was just written, so the ABI is brought in line
            // independently of the unit.
            if (!fpuAbiOption.getSelectedEnum().equals(fpuAbiOptionValue)) {
                IOption result = ManagedBuildManager.setOption( config,
                    toolchain, fpuAbiOption, fpuAbiOptionValue);
                checkNotNull(result, "Error setting floating point option value '" 
                    + floatingPoint.name() + "'");
                modified = true;
            }
        } catch (BuildException e) {
            throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting enum value for option ID '" + fpuUnitOption.getId() + "'", e));
        }
        
        return modified;
    }

    /**
     * Reads only the FPU unit option. Every unit value in FPU_UNIT_OPTION_VALUES is distinct, so
     * the reverse lookup finds at most one enum, and it returns null for a unit outside the map.
     */
    @Override
    public FloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException {
        IConfiguration      config = getConfiguration(buildConfig);
        IToolChain          toolchain = config.getToolChain();
        IOption             option = toolchain.getOptionBySuperClassId(FPU_UNIT_OPTION_ID);
        checkNotNull(option, "Option '" + FPU_UNIT_OPTION_ID + "' not found " +  
            "in toolchain '" + toolchain.getName() + "'");
        try {
            String  optionValue = option.getSelectedEnum();
            for (Entry<FloatingPointOption, String> entry : FPU_UNIT_OPTION_VALUES.entrySet()) {
                if (entry.getValue().equals(optionValue)) {
                    return entry.getKey();
                }
            }
        } catch (BuildException e) {
            throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting enum value for option ID '" + option.getId() + "'", e));
        }
        
        return null;
    }

    /**
     * Makes no change for this toolchain and always reports false.
     */
    @Override
    public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entrySymbol) throws SynergyToolchainSettingsException {
        return false;
    }

    /**
     * Makes no change for this toolchain and always reports false.
     */
    @Override
    public boolean setDevice(IBuildConfiguration buildConfig, String device) throws SynergyToolchainSettingsException {
        return false;
    }
    
    /**
     * Matches a whole file name of the form lib<name>.a; group 1 is the name that follows -l on
     * the linker command line.
     */
    private static final Pattern LIBRARY_FILE_PATTERN = Pattern.compile("^lib(.*)\\.a$");
    
    /**
     * Turns "libfoo.a" into "foo". Any name that does not fit the pattern, such as "foo.lib", is
     * returned unchanged and used as the -l name as it stands.
     */
    protected String getLibraryName(String libraryFile) {
        Matcher matcher = LIBRARY_FILE_PATTERN.matcher(libraryFile);
        return matcher.matches() ? matcher.group(1) : libraryFile;
    }

    /**
     * Whole-archive libraries are added as raw flags in the linker's other-flags option of every
     * filtered tool that has it. Other libraries are handed to the two-argument overload.
     */
    @Override
    public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive)
        throws SynergyToolchainSettingsException {
        if (!wholeArchive) {
            return addLibraryFile(buildConfig, libraryFile);
        }
        
        String  libraryName = getLibraryName(libraryFile);
        // Pattern.quote makes names such as "c++" match literally. The pattern matches a -l flag
        // for this name anywhere in the string, with or without a space after -l, provided it is
        // followed by whitespace or the end; for example, "-O2 -l foo -g" matches, while
        // "-lfoobar" does not.
        Pattern pattern = Pattern.compile("(.*\\s)?-l\\s*" + Pattern.quote(libraryName) + "(\\s.*)?");
        boolean modified = false;
        IConfiguration      config = getConfiguration(buildConfig);
        
        for (ITool tool : config.getFilteredTools()) {
            IOption option = tool.getOptionBySuperClassId(LINKER_MISC_OPTION_ID);
            if (option != null) {
                try {
                    String  value = option.getStringValue();
                    // Appends only when no -l flag for this library is present yet, so a library
                    // already linked (whole-archive or not) is not added twice.
                    if (!pattern.matcher(value).matches()) {
                        // Wraps only this library in --whole-archive/--no-whole-archive, so later
                        // -l flags keep the normal linking behaviour.
                        value = value + String.format(" -Wl,--whole-archive -l%s -Wl,--no-whole-archive", libraryName);
                        IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(),
                            tool, option, value);
                        checkNotNull(result, "Error adding whole archive '" + libraryFile + "' for build configuration '" 
                            + buildConfig + "'");
                        modified = true;
                    }
                } catch (BuildException e) {
                    throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                        "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting other linker flags for option ID '" + option.getId() + "'", e));
                }
            }
        }
        
        return modified;
    }

    /**
     * Removes the library's -l flag from the other-flags option of every filtered tool that has
     * it, together with a whole-archive pair left empty around it, and then lets the superclass
     * remove it from its own settings.
     */
    @Override
    public boolean removeLibrary(IBuildConfiguration buildConfig, String libraryFile)
        throws SynergyToolchainSettingsException {
        String  libraryName = getLibraryName(libraryFile);
        // Same pattern as in addLibraryFile, so a flag added there is found here. Only one -l flag
        // for the name is removed in each call.
        Pattern pattern = Pattern.compile("(.*\\s)?-l\\s*" + Pattern.quote(libraryName) + "(\\s.*)?");
        boolean modified = false;
        IConfiguration      config = getConfiguration(buildConfig);
        
        for (ITool tool : config.getFilteredTools()) {
            IOption option = tool.getOptionBySuperClassId(LINKER_MISC_OPTION_ID);
            if (option != null) {
                try {
                    String  value = option.getStringValue();
                    Matcher matcher = pattern.matcher(value);
                    if (matcher.matches()) {
                        // Optional groups are null when the flag is at the start or end
                        value = String.format("%s %s",
                            matcher.group(1) != null ? matcher.group(1) : "",
                            matcher.group(2) != null ? matcher.group(2) : "");
                        // Drops a whole-archive pair that no longer wraps anything. For
                        // "-Wl,--whole-archive -lfoo -Wl,--no-whole-archive", the groups give
                        // "-Wl,--whole-archive " and " -Wl,--no-whole-archive", the format joins
                        // them with extra spaces, and this replacement turns the result into " ".
                        value = value.replaceAll("\\s*-Wl,--whole-archive\\s+-Wl,--no-whole-archive\\s*", " ");
                        // The rebuilt string is compared with the stored value, so the option is
                        // only written when the text really differs. The trimmed value is what
                        // gets stored.
                        if (!value.equals(option.getStringValue())) {
                            IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(),
                                tool, option, value.trim());
                            checkNotNull(result, "Error removing whole archive '" + libraryFile + "' for build configuration '" 
                                + buildConfig + "'");
                            modified = true;
                        }
                    }
                } catch (BuildException e) {
                    throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR,
                        "com.velrator.cdt.synergy.toolchain.gnuarmeclipse", "Error getting other linker flags for option ID '" + option.getId() + "'", e));
                }
            }
        }
        
        // The superclass call is the left operand of ||, so it always runs, even when this method
        // has already changed the flags.
        return super.removeLibrary(buildConfig, libraryFile) || modified;
    }
}
