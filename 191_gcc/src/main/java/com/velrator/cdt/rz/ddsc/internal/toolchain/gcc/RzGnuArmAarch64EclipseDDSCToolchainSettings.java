/*
 * Maps abstract toolchain settings (processor, optimization, code model, entry symbol, C library
 * and library files) onto the CDT managed-build options of an AArch64 GCC toolchain, extending the
 * RZ GNU Arm settings class. Each setter resolves the IConfiguration from the build configuration
 * and finds its target option, either on the toolchain or on each C and C++ linker tool. It
 * compares the option's current value with the wanted one, writes through
 * ManagedBuildManager.setOption only when they differ, and returns whether anything changed.
 * Static tables built once in the static initializer translate enum choices into option values and
 * map each linker tool base id to that tool's own option ids. Missing options and null write
 * results go to checkNotNull2, and a BuildException is wrapped in a
 * DdscToolchainSettingsException.
 */
package com.velrator.cdt.rz.ddsc.internal.toolchain.gcc;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.Status;

public class RzGnuArmAarch64EclipseDDSCToolchainSettings extends RzGnuArmEclipseDDSCToolchainSettings {

    private static final String C_LINKER_TOOL_ID = "com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.tool.linker.c";
    private static final String CPP_LINKER_TOOL_ID = "com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.tool.linker.cpp";

    // Code Model constants
    private static final String CODE_MODEL_PREFIX = "-mcmodel=";

    /**
     * Maps each code model choice to the text that follows "-mcmodel=", so SMALL becomes the flag
     * "-mcmodel=small"; setCodeModel gets null for any choice without an entry.
     */
    private static final Map<IArmDdscToolchainSettings.CodeModelOption, String> CODE_MODEL_VALUES = new EnumMap<>(IArmDdscToolchainSettings.CodeModelOption.class);

    // Optimization constants
    private static final Map<IDdscToolchainSettings.OptimizationOption2, String> OPTIMIZATION_CONFIG_IDS = new EnumMap<>(IDdscToolchainSettings.OptimizationOption2.class);
    /**
     * Enum value ids to select in the optimization level option; DEBUG selects the debug level and
     * RELEASE selects the "more" level.
     */
    private static final Map<IDdscToolchainSettings.OptimizationOption2, String> OPTIMIZATION_OPTION_VALUES = new EnumMap<>(IDdscToolchainSettings.OptimizationOption2.class);

    // Instruction set constants
    private static final String RZ_INSTRUCTIONSET_ID = "com.velrator.cdt.managedbuild.gcc.rz.option.instructionset";

    /**
     * Only CORTEX_A55 has an entry, so setProcessor falls back to the empty string for every other
     * processor.
     */
    private static final Map<IArmDdscToolchainSettings.ProcessorOption, String> INSTRUCTION_SET_OPTION_VALUES = new EnumMap<>(IArmDdscToolchainSettings.ProcessorOption.class);

    // Library constants
    private static final Map<String, String> LIBRARY_PATHS_OPTION_IDS = new HashMap<>();
    /**
     * These linker tables, like LIBRARY_PATHS_OPTION_IDS above, are keyed by the C and C++ linker
     * tool base ids, so a lookup with tool.getBaseId() gives each linker tool its own option id.
     */
    private static final Map<String, String> ENTRY_POINT_OPTION_IDS = new HashMap<>();
    private static final Map<String, String> LIBRARY_FILES_OPTION_IDS = new HashMap<>();

    /**
     * REDUCED turns the newlib-nano switch on and STANDARD turns it off.
     */
    private static final Map<IDdscToolchainSettings.CLibraryOption2, Boolean> NEW_LIB_NANO_OPTION_VALUES = new EnumMap<>(IDdscToolchainSettings.CLibraryOption2.class);
    private static final Map<String, String> USE_NEW_LIB_NANO_IDS = new HashMap<>();

    static {

        // Code model option values
        CODE_MODEL_VALUES.put(IArmDdscToolchainSettings.CodeModelOption.TINY, "tiny");
        CODE_MODEL_VALUES.put(IArmDdscToolchainSettings.CodeModelOption.SMALL, "small");
        CODE_MODEL_VALUES.put(IArmDdscToolchainSettings.CodeModelOption.LARGE, "large");

        // Optimization config IDs
        OPTIMIZATION_CONFIG_IDS.put(IDdscToolchainSettings.OptimizationOption2.DEBUG, "com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.configuration.debug");
        OPTIMIZATION_CONFIG_IDS.put(IDdscToolchainSettings.OptimizationOption2.RELEASE, "com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.configuration.release");

        // Optimization option values
        OPTIMIZATION_OPTION_VALUES.put(IDdscToolchainSettings.OptimizationOption2.DEBUG, "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.debug");
        OPTIMIZATION_OPTION_VALUES.put(IDdscToolchainSettings.OptimizationOption2.RELEASE, "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.more");
        OPTIMIZATION_OPTION_VALUES.put(IDdscToolchainSettings.OptimizationOption2.NONE, "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.none");


        INSTRUCTION_SET_OPTION_VALUES.put(IArmDdscToolchainSettings.ProcessorOption.CORTEX_A55,
                "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.default");


        LIBRARY_PATHS_OPTION_IDS.put(C_LINKER_TOOL_ID, "com.velrator.cdt.managedbuild.gcc.rz.archives.userIncludePath");
        LIBRARY_PATHS_OPTION_IDS.put(CPP_LINKER_TOOL_ID, "com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.userIncludePath");

        ENTRY_POINT_OPTION_IDS.put(C_LINKER_TOOL_ID, "com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint");
        ENTRY_POINT_OPTION_IDS.put(CPP_LINKER_TOOL_ID, "com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.entrypoint");

        LIBRARY_FILES_OPTION_IDS.put(C_LINKER_TOOL_ID, "com.velrator.cdt.managedbuild.gcc.rz.archives.userIncludeFiles");
        LIBRARY_FILES_OPTION_IDS.put(CPP_LINKER_TOOL_ID, "com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.userIncludeFile");

        NEW_LIB_NANO_OPTION_VALUES.put(IDdscToolchainSettings.CLibraryOption2.STANDARD, false);
        NEW_LIB_NANO_OPTION_VALUES.put(IDdscToolchainSettings.CLibraryOption2.REDUCED, true);

        USE_NEW_LIB_NANO_IDS.put(C_LINKER_TOOL_ID, "ilg.gnuarmeclipse.managedbuild.cross.option.c.linker.usenewlibnano");
        USE_NEW_LIB_NANO_IDS.put(CPP_LINKER_TOOL_ID, "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.linker.usenewlibnano");
    }

    @Override
    public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive)
            throws DdscToolchainSettingsException {
        // Passes the per-linker library files option ids, so the base class can find the right
        // option on each linker tool.
        return setLibraryFileOption(buildConfig, libraryFile, LIBRARY_FILES_OPTION_IDS, wholeArchive);
    }

    @Override
    protected boolean removeLibraryUserDefineOption(ITool tool, String libraryFile, IBuildConfiguration buildConfig, IConfiguration config)
            throws DdscToolchainSettingsException {
        // Uses the same per-linker library files table as addLibraryFile, so removal targets the
        // option that adding wrote to.
        return removeLibraryUserDefineOption(tool, libraryFile, buildConfig, config, LIBRARY_FILES_OPTION_IDS);
    }

    /**
     * The base class handles its own processor settings first; the returned flag reflects both its
     * change and the instruction set change made here.
     */
    @Override
    public boolean setProcessor(IBuildConfiguration buildConfig, IArmDdscToolchainSettings.ProcessorOption processor) throws DdscToolchainSettingsException {

        boolean modified = super.setProcessor(buildConfig, processor);
        IConfiguration config = getConfiguration2(buildConfig);
        IToolChain toolChain = config.getToolChain();
        // The instruction set option belongs to the toolchain rather than to a tool, so it is
        // looked up there by its superclass id; a missing option goes to checkNotNull2 before
        // anything is written.
        IOption instructionSetOption = toolChain.getOptionBySuperClassId(RZ_INSTRUCTIONSET_ID);
        checkNotNull2(instructionSetOption, "Option '" + RZ_INSTRUCTIONSET_ID + "' not found in toolChain '" + toolChain.getName() + "'");
        String instructionSetOptionValue = INSTRUCTION_SET_OPTION_VALUES.getOrDefault(processor, "");
        try {
            // Writing only on a change leaves the return value to the base class's result when the
            // instruction set already matches.
            if (!instructionSetOptionValue.equals(instructionSetOption.getSelectedEnum())) {

                // Written at configuration level, with the toolchain as the option holder.
                IOption instructionSetResult = ManagedBuildManager.setOption(config, toolChain, instructionSetOption, instructionSetOptionValue);

                checkNotNull2(instructionSetResult, "Error setting instruction set for build configuration '" + buildConfig + "'");

                modified = true;
            }

        } catch (BuildException e) {
            throw new DdscToolchainSettingsException(Status.error("Error getting string value for option ID '" + instructionSetOption.getId() + "'", e));
        }

        return modified;
    }

    @Override
    public boolean setFloatingPoint(IBuildConfiguration buildConfig, IArmDdscToolchainSettings.FloatingPointOption floatingPoint)
            throws DdscToolchainSettingsException {
        // No floating point option is touched for this toolchain, and false reports that nothing
        // changed.
        return false;
    }

    /**
     * Acts only in a configuration whose id starts with the id mapped to the requested choice, so
     * RELEASE changes only a configuration derived from the release configuration id. Any other
     * configuration, or a toolchain without the level option, returns false without writing.
     */
    public boolean setOptimization(IBuildConfiguration buildConfig, IDdscToolchainSettings.OptimizationOption2 optimizationOption)
            throws DdscToolchainSettingsException {

        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        IToolChain toolChain = config.getToolChain();
        // NONE has no entry in this table, so for NONE the lookup gives null and that null goes to
        // checkNotNull2.
        String    optimizationConfigId = OPTIMIZATION_CONFIG_IDS.get(optimizationOption);
        checkNotNull2(optimizationConfigId,
                      "Error getting build configuration for optimization option'" + optimizationOption.name() + "'");

        IOption option = toolChain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level");
        String configId = config.getId();
        if ((option != null) && (configId != null) && configId.startsWith(optimizationConfigId)) {

            String optionValue = OPTIMIZATION_OPTION_VALUES.get(optimizationOption);
            checkNotNull2(optionValue, "Optimization option value '" + optimizationOption.name() + "' not supported");
            try {
                // Writes only when the selected enum id differs from the target id; the write goes
                // to the root folder info rather than to the configuration.
                if (!option.getSelectedEnum().equals(optionValue)) {

                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), toolChain, option, optionValue);

                    checkNotNull2(result, "Error setting optimization value '" + optimizationOption.name() + "' for build configuration '" + buildConfig + "'");

                    modified = true;
                }

            } catch (BuildException e) {
                throw new DdscToolchainSettingsException(Status.error("Error getting enum value for option ID '" + option.getId() + "'", e));
            }
        }
        return modified;
    }

    /**
     * Keeps the code model inside the free-form "other target flags" string list. An existing
     * -mcmodel= entry is rewritten in place and otherwise one is appended; all other flags keep
     * their order.
     */
    public boolean setCodeModel(IBuildConfiguration buildConfig, IArmDdscToolchainSettings.CodeModelOption codeModelOption)
            throws DdscToolchainSettingsException {

        boolean modified = false;

        IConfiguration config = getConfiguration2(buildConfig);
        IToolChain toolChain = config.getToolChain();
        IOption option = toolChain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.otherTarget");

        try {
            // Copies the option's array into a mutable list so an entry can be replaced or
            // appended before the list is written back.
            List<String> optionList = new ArrayList<>(Arrays.asList(option.getStringListValue()));

            String codeModelValue = CODE_MODEL_VALUES.get(codeModelOption);
            checkNotNull2(codeModelValue, "Optimization option value '" + codeModelOption.name() + "' not supported");
            // Takes one entry that starts with the prefix, or null when there is none.
            String codeModelOtherTargetFlag = optionList.stream().filter(s -> s.startsWith(CODE_MODEL_PREFIX)).findAny().orElse(null);

            if (codeModelOtherTargetFlag != null) {
                // An identical flag means there is nothing to change, so the method returns false
                // before any write.
                if ((CODE_MODEL_PREFIX + codeModelValue).equals(codeModelOtherTargetFlag)) {
                    return modified;
                }
                int index = optionList.indexOf(codeModelOtherTargetFlag);
                // Example: for "-mcmodel=small" and LARGE, the text after the prefix, "small", is
                // replaced with "large", giving "-mcmodel=large", which is stored back at the same
                // index.
                codeModelOtherTargetFlag = codeModelOtherTargetFlag.replace(
                        codeModelOtherTargetFlag.substring(
                                CODE_MODEL_PREFIX.length(),
                                                       codeModelOtherTargetFlag.length()),
                        codeModelValue);
                optionList.set(index, codeModelOtherTargetFlag);

            } else {
                optionList.add(CODE_MODEL_PREFIX + codeModelValue);
            }

            // The whole list is written back as an array. Any path that reaches this point reports
            // a change.
            IOption otherFlagsResult = ManagedBuildManager.setOption(config, toolChain, option, optionList.stream().toArray(String[]::new));

            checkNotNull2(otherFlagsResult, "Error setting other target flags for build configuration '" + buildConfig + "'");

            modified = true;

        } catch (BuildException e) {
            throw new DdscToolchainSettingsException(Status.error("Error getting string list value for option ID '" + option.getId() + "'", e));
        }

        return modified;
    }

    /**
     * Applies the entry symbol to every C and C++ linker tool of the configuration and returns
     * true if at least one tool's option changed.
     */
    @Override
    public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entrySymbol) throws DdscToolchainSettingsException {

        boolean modified = false;
        IConfiguration config = getConfiguration2(buildConfig);
        List<ITool> tools = new ArrayList<>();
        // Both tool kinds are collected into one list so the loop treats them alike; a
        // configuration with neither kind returns false.
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));
        for (ITool tool : tools) {
            // The tool's base id selects its own entry-point option id, since the C and C++
            // linkers use different ids.
            String entryPointOptionId = ENTRY_POINT_OPTION_IDS.get(tool.getBaseId());

            IOption option = tool.getOptionBySuperClassId(entryPointOptionId);
            checkNotNull2(option, "Option '" + entryPointOptionId + "' not found in tool '" + tool.getName() + "'");
            // Example: "reset_handler" becomes "-Wl,-ereset_handler", which hands -e to the
            // linker; an empty symbol is stored as the empty string and clears the flag.
            String optionValue = entrySymbol.isEmpty() ? entrySymbol : String.format("-Wl,-e%s", entrySymbol);

            try {
                // Writing only on a difference keeps repeated calls with the same symbol from
                // reporting a change.
                if (!option.getStringValue().equals(optionValue)) {

                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, optionValue);

                    checkNotNull2(result, "Error setting entry point for build configuration '" + buildConfig + "'");

                    modified = true;
                }

            } catch (BuildException e) {
                throw new DdscToolchainSettingsException(Status.error("Error getting string value for option ID '" + option.getId() + "'", e));
            }
        }
        return modified;
    }

    /**
     * Sets newlib-nano on each C and C++ linker tool according to the library choice and writes
     * only to tools whose current value differs; returns true if any tool changed.
     */
    public boolean setStandardCLibrary(IBuildConfiguration buildConfig, IDdscToolchainSettings.CLibraryOption2 cLibraryOption)
            throws DdscToolchainSettingsException {

        boolean modified = false;

        IConfiguration config = getConfiguration2(buildConfig);
        List<ITool> tools = new ArrayList<>();
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
        tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));
        for (ITool tool : tools) {

            // The tool's base id selects the C or C++ newlib-nano option id.
            String useNewLibNanoOptionId = USE_NEW_LIB_NANO_IDS.get(tool.getBaseId());
            IOption option = tool.getOptionBySuperClassId(useNewLibNanoOptionId);
            checkNotNull2(option, "Option '" + useNewLibNanoOptionId + "' not found in tool '" + tool.getName() + "'");
            try {
                boolean optionValue = option.getBooleanValue();
                boolean useNewLibNano = NEW_LIB_NANO_OPTION_VALUES.get(cLibraryOption);
                checkNotNull2(useNewLibNano, "New lib nano option value '" + cLibraryOption.name() + "' not supported");
                // The mapped boolean is compared with the tool's current value, so STANDARD on a
                // tool where newlib-nano is already off leaves that tool untouched.
                if (useNewLibNano != optionValue) {

                    IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, useNewLibNano);

                    checkNotNull2(result, "Error setting newlib-nano for build configuration '" + buildConfig + "'");

                    modified = true;
                }
            } catch (BuildException e) {
                throw new DdscToolchainSettingsException(Status.error("Error getting boolean value for option ID '" + option.getId() + "'", e));
            }
        }

        return modified;
    }

    /**
     * Overrides the lookup for value type 9 on linker tools. A tool listed in
     * LIBRARY_PATHS_OPTION_IDS gets the option whose base id equals the mapped id. Every other
     * case, including a listed tool with no matching option, goes to the base class.
     */
    @Override
    protected IOption getOptionByValueType2(ITool tool, int type) throws DdscToolchainSettingsException {
        // Search the library paths list option ID (value type 9)
        if (9 == type) {
            String optionId = LIBRARY_PATHS_OPTION_IDS.get(tool.getBaseId());
            if (optionId != null) {
                for (IOption option : tool.getOptions()) {
                    if (option.getBaseId().equals(optionId)) {
                        return option;
                    }
                }
            }
        }

        return super.getOptionByValueType2(tool, type);
    }
}
