/*
 * Translates generic ARM toolchain settings into CDT managed-build option values for an LLVM ARM
 * toolchain. Those settings cover processor, floating point, optimization, linker script,
 * libraries, TrustZone, warnings and compiler flags. Each setter resolves the IConfiguration
 * through getConfiguration2 and picks the linker or compiler tools by superclass id, taking both
 * the C and the C++ variant. It compares the current option value with the wanted one and writes
 * through ManagedBuildManager.setOption, then reports whether it wrote anything. Static lookup
 * tables, filled once at class load, map enum constants to option-value ids, and the getters do
 * the reverse lookup. Some calls chain: setFloatingPoint also toggles a compiler flag, and
 * getFloatingPoint consults the processor to resolve an FPU id shared by two options. Each
 * BuildException is rethrown wrapped in a DdscToolchainSettingsException.
 */
package com.velrator.cdt.ddsc.toolchain.llvmarm.core;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.AbstractArmDdscManagedBuildToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.FloatingPointOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.ProcessorOption;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings.OptimizationOption2;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings.WarningOption2;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Holds no instance state of its own, so each call reads the build configuration afresh and
 * callers can invoke setters in any order. Setters return a modified flag that callers can OR
 * together, as the two-path setLinkerScriptPath and setFloatingPoint do internally.
 */
@SuppressWarnings("restriction")
public class LlvmArmDDSCToolchainSettings extends AbstractArmDdscManagedBuildToolchainSettings {
	/**
	 * Maps each supported processor to the enum value id of the toolchain's cpu.family option.
	 * Only the eight processors put in the static block are supported. For any other processor,
	 * setProcessor hands a null value to checkNotNull2, and getProcessor returns null when the
	 * selected id is not among these values.
	 */
	private static final Map<ProcessorOption, String> FAMILY_OPTION_VALUES = new EnumMap<>(ProcessorOption.class);
	private static final Map<ProcessorOption, String> TARGET_OTHER_OPTION_VALUES = new EnumMap<>(ProcessorOption.class);
	/**
	 * NONE and HELIUM_MVE_DP both map to the same unit.default id, so this table cannot be
	 * reversed on its own. That is why getFloatingPoint resolves that id through the processor
	 * instead.
	 */
	private static final Map<FloatingPointOption, String> FPU_UNIT_OPTION_VALUES = new EnumMap<>(
			FloatingPointOption.class);
	/**
	 * Float ABI id written alongside the FPU unit. NONE gets fpu.default and every other entry
	 * gets fpu.hard.
	 */
	private static final Map<FloatingPointOption, String> FPU_ABI_OPTION_VALUES = new EnumMap<>(FloatingPointOption.class);
	/**
	 * Only HELIUM_MVE_DP is present. setFloatingPoint reads a missing entry as false and then
	 * removes the lax-vector flag.
	 */
	private static final Map<FloatingPointOption, Boolean> LAX_VECTOR_CONVERSIONS_ENABLEMENT = new EnumMap<>(FloatingPointOption.class);
    /**
     * Consulted only when the FPU unit option holds the shared default id, to tell HELIUM_MVE_DP
     * apart from NONE.
     */
    private static final Map<ProcessorOption, FloatingPointOption> FLOATING_POINT_DEFAULT_OPTIONS = new EnumMap<>(ProcessorOption.class);

	/**
	 * Protected so subclasses can read it. A level without an entry makes setOptimization fail its
	 * checkNotNull2 before anything is written.
	 */
	protected static final Map<OptimizationOption2, String> OPTIMIZATION_OPTION_VALUES = new EnumMap<>(
			OptimizationOption2.class);
	/**
	 * Keyed by compiler tool superclass id rather than by file suffix. Each value is a language
	 * switch that setLanguageByFileSuffix inserts in front of ${INPUTS} in that tool's command
	 * line pattern.
	 */
	private static final Map<String, String> LANGUAGE_OPTION_VALUES = new HashMap<>();

	/**
	 * Full match on the archive file name: "libfoo.a" yields group 1 "foo". Names such as "foo.o"
	 * or "mylib.a" do not match, and getLibraryName keeps them whole.
	 */
	private static final Pattern LIBRARY_FILE_PATTERN = Pattern.compile("^lib(.*)\\.a$"); //$NON-NLS-1$

	// TrustZone related linker flags
	private static final String FLAG_CMSE_IMPLIB = "-Wl,--cmse-implib"; //$NON-NLS-1$
	/**
	 * Always followed by the import library path. setCmseGeneratedImportLibrary removes every
	 * entry with this prefix before adding one, so it leaves at most one such entry in a tool's
	 * list.
	 */
	private static final String FLAG_IMPLIB_PREFIX = "-Wl,--out-implib="; //$NON-NLS-1$

	// Jump tables compiler flags
	private static final String FLAG_JUMP_TABLES = "-fjump-tables"; //$NON-NLS-1$
	/**
	 * setJumpTables adds one of the two jump-table flags to the compiler's user options and
	 * removes the other.
	 */
	private static final String FLAG_NO_JUMP_TABLES = "-fno-jump-tables"; //$NON-NLS-1$

	/**
	 * Added or removed by setFloatingPoint, depending on LAX_VECTOR_CONVERSIONS_ENABLEMENT.
	 */
	private static final String FLAG_LAX_VECTOR_CONVERSIONS = "-flax-vector-conversions"; //$NON-NLS-1$

	/**
	 * The only flag warningToOptionId can return; every other warning kind maps to null.
	 */
	private static final String WARNINGS_SUPRESS_ALL_OPTION_FLAG = "-w"; //$NON-NLS-1$


	static {
		// These tables are filled once when the class loads. EnumMap iterates in enum declaration
		// order, which is the order in which getProcessor and getFloatingPoint scan for a matching
		// id.
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_A55,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-a55"); //$NON-NLS-1$

		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M0PLUS,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-m0plus"); //$NON-NLS-1$

		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M23,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-m23"); //$NON-NLS-1$

		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M33,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-m33"); //$NON-NLS-1$

		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M4,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-m4"); //$NON-NLS-1$

		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M85,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-m85"); //$NON-NLS-1$

		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_R52,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-r52"); //$NON-NLS-1$

		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_R8,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-r8"); //$NON-NLS-1$

		LAX_VECTOR_CONVERSIONS_ENABLEMENT.put(FloatingPointOption.HELIUM_MVE_DP, true);

		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.FPV4_SP,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.fpv4spd16"); //$NON-NLS-1$
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.FPV5_SP,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.fpv5spd16"); //$NON-NLS-1$
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.HELIUM_MVE_DP,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.default"); //$NON-NLS-1$
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.NEON,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.neon"); //$NON-NLS-1$
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.NEON_FP_ARMV8,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.neonfparmv8"); //$NON-NLS-1$
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.NONE,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.default"); //$NON-NLS-1$
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.VFPV3_D16,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.neonvfpv3"); //$NON-NLS-1$

		// The only processor with a default floating point option; getDefaultFloatingPoint falls
		// back to NONE for all others.
		FLOATING_POINT_DEFAULT_OPTIONS.put(ProcessorOption.CORTEX_M85, FloatingPointOption.HELIUM_MVE_DP);

		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.FPV4_SP,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard"); //$NON-NLS-1$
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.FPV5_SP,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard"); //$NON-NLS-1$
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.HELIUM_MVE_DP,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard"); //$NON-NLS-1$
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.NEON,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard"); //$NON-NLS-1$
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.NEON_FP_ARMV8,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard"); //$NON-NLS-1$
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.NONE,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.default"); //$NON-NLS-1$
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.VFPV3_D16,
				"com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard");

    	OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.DEBUG,
				"com.velrator.cdt.managedbuild.llvm.core.option.common.optimizationLevel.optimize"); //$NON-NLS-1$

		OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.RELEASE,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel.speedCodeSize"); //$NON-NLS-1$

		OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.NONE,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel.none"); //$NON-NLS-1$

		LANGUAGE_OPTION_VALUES.put("com.velrator.cdt.managedbuild.llvm.arm.tool.compiler", "-x c"); //$NON-NLS-1$ //$NON-NLS-2$
		LANGUAGE_OPTION_VALUES.put("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.compiler", "-x c++"); //$NON-NLS-1$ //$NON-NLS-2$
	}

    public LlvmArmDDSCToolchainSettings() {
		super();
	}

    /**
     * For each C and C++ linker tool, replaces the linkerScript list with a single entry holding
     * the path string. It does so only when that entry is not already present and either
     * overwriting is allowed or the list is empty. Example: list ["old.ld"], path "new.ld",
     * overwrite false leaves the list untouched and returns false; with overwrite true it becomes
     * ["new.ld"] and returns true. A linker tool without the option goes to checkNotNull2 rather
     * than being skipped.
     */
    public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath linkerScriptPath, boolean overwriteNonDefaultValue)
            throws DdscToolchainSettingsException {

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript"); //$NON-NLS-1$
			checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript" + //$NON-NLS-1$ //$NON-NLS-2$
					"' not found in tool '" + tool.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$

			String optionValue = getPathString(linkerScriptPath);

			try {
				// Copied into an ArrayList because Arrays.asList returns a fixed-size list, and
				// the clear and add below would throw UnsupportedOperationException on it.
				List<String> scriptList = new ArrayList<>(Arrays.asList(option.getStringListValue()));
				// The containment test covers the whole list: if the path is already one of
				// several scripts, nothing changes and the other scripts stay.
				if (!scriptList.contains(optionValue) && (overwriteNonDefaultValue || scriptList.isEmpty())) {
					scriptList.clear();
					scriptList.add(optionValue);

					// Written on the root folder info, so the value applies to the configuration
					// as a whole rather than to a subfolder.
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
							scriptList.toArray(new String[scriptList.size()]));
					checkNotNull2(result, "Error setting linker script '" + linkerScriptPath + //$NON-NLS-1$
							"' for build configuration '" + buildConfig + '\''); //$NON-NLS-1$
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting string list value for option ID '" + option.getId() + '\'', //$NON-NLS-1$
						e));
			}
		}

		return modified;
	}

    /**
     * Only the bare script name goes into the linker script option. The directory is put at the
     * front of the archive search directories (append false, moveExisting true). The |= evaluates
     * both calls, so the directory is handled even when the script option was left unchanged, and
     * the result is true if either step wrote.
     */
    public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath scriptDir, String scriptName, boolean overwriteNonDefault)
            throws DdscToolchainSettingsException {

		boolean modified = setLinkerScriptPath(buildConfig, new Path(scriptName), overwriteNonDefault);

		modified |= addLibraryPath(buildConfig, scriptDir, false, true);

		return modified;
	}

	/**
	 * Puts the path at the front or end of each linker tool's archiveSearchDirectories list,
	 * skipping tools that lack the option. Example: ["x", "d"] with path "d", append false and
	 * moveExisting true gives ["d", "x"] and returns true. With moveExisting false, the same call
	 * finds "d" present and writes nothing.
	 */
	protected boolean addLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath,
			boolean append, boolean moveExisting) throws DdscToolchainSettingsException {

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.linker.archiveSearchDirectories"); //$NON-NLS-1$
			if (option == null)
				continue;

			try {
				String[] paths = option.getBasicStringListValue();
				List<String> pathsList = new ArrayList<>(Arrays.asList(paths));

				String path = getPathString(libraryPath);
				if (pathsList.contains(path) && moveExisting) {
					// Removing every occurrence makes the following contains check fail, so the
					// path is reinserted at the requested end. This is how an existing entry gets
					// reordered.
					pathsList.removeAll(Collections.singleton(path));
				}

				if (!pathsList.contains(path)) {
					// Index size() adds at the end; index 0 adds at the front.
					pathsList.add(append ? pathsList.size() : 0, path);

					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
							pathsList.toArray(new String[pathsList.size()]));
					// The "ap" or "pre" prefix joined to "pending" gives "appending" or
					// "prepending" in the message.
					checkNotNull2(result, "Error " + (append ? "ap" : "pre") + //$NON-NLS-1$ //$NON-NLS-2$
							"pending library path '" + libraryPath + "' for build configuration '" + buildConfig + '\''); //$NON-NLS-1$ //$NON-NLS-2$
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting library paths for option ID '" + option.getId() + '\'', //$NON-NLS-1$
						e));
			}
		}

		return modified;
	}

	/**
	 * Returns the first entry of the first linker tool whose script list starts with a non-empty
	 * value; later entries and later tools are ignored. C linker tools are scanned before C++
	 * ones. Returns null when no tool has a script.
	 */
	public IPath getLinkerScriptPath(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript"); //$NON-NLS-1$
			checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript" + //$NON-NLS-1$ //$NON-NLS-2$
					"' not found in tool '" + tool.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				String[] scripts = option.getStringListValue();
				if (scripts.length == 0 || scripts[0].isEmpty()) {
					continue;
				}

				return getPathFromString(scripts[0]);
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting string list value for option ID '" + option.getId() + '\'', //$NON-NLS-1$
						e));
			}
		}

		return null;
	}

	/**
	 * Acts only on linker tools whose generateMapFile boolean is enabled. It rewrites that
	 * option's command to "-Map=" followed by the name passed through doubleQuoteString. A null
	 * name gives a bare "-Map=". A disabled option is left alone, so the method returns false when
	 * no tool has map generation on. The change is made through setCommand on the option, not
	 * through ManagedBuildManager.setOption.
	 */
	public boolean setMapFile(IBuildConfiguration buildConfig, String mapFile) throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.generateMapFile"); //$NON-NLS-1$
			checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.core.option.linker.other.generateMapFile" + //$NON-NLS-1$ //$NON-NLS-2$
					"' not found in tool '" + tool.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$

			String optionValue = mapFile == null ? "" : doubleQuoteString(mapFile); //$NON-NLS-1$

			try {
				if (option.getBooleanValue()) {
					option.setCommand("-Map=" + optionValue); //$NON-NLS-1$
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting string value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
			}
		}

		return modified;
	}

	public boolean setLogFile(IBuildConfiguration buildConfig, String logFile) throws DdscToolchainSettingsException {
		// Not supported
		return false;
	}

    /**
     * The optimization level is a toolchain option, not a per-tool one. If the toolchain lacks it,
     * the method returns false without raising an error. When present, it writes only if the
     * selected enum id differs from the one mapped for the requested level.
     */
    public boolean setOptimization(IBuildConfiguration buildConfig, OptimizationOption2 optimization)
            throws DdscToolchainSettingsException {

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel"); //$NON-NLS-1$
		if (option != null) {
			String optionValue = OPTIMIZATION_OPTION_VALUES.get(optimization);
			checkNotNull2(optionValue, "Optimization option value '" + optimization.name() + "' not supported"); //$NON-NLS-1$ //$NON-NLS-2$

			try {
				if (!option.getSelectedEnum().equals(optionValue)) {
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), toolchain, option,
							optionValue);
					checkNotNull2(result, "Error setting optimization value '" + optimization.name() + //$NON-NLS-1$
							"' for build configuration '" + buildConfig + '\''); //$NON-NLS-1$
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting enum value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
			}
		}

		return modified;
	}

	/**
	 * Adds a language switch before ${INPUTS} in the command line pattern of each matching
	 * compiler tool. Example: "${COMMAND} ${FLAGS} -o ${OUTPUT} ${INPUTS}" on the C compiler
	 * becomes "... -o ${OUTPUT} -x c ${INPUTS}". The contains check makes repeated calls return
	 * false instead of inserting the switch twice.
	 */
	public boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		for (Map.Entry<String, String> entry : LANGUAGE_OPTION_VALUES.entrySet()) {
			for (ITool tool : config.getToolsBySuperClassId(entry.getKey())) {
				// The language switch is inserted before ${INPUTS}, unless it is already there.
				if (!tool.getCommandLinePattern().contains(entry.getValue() + " ${INPUTS}")) { //$NON-NLS-1$
					// String.replace rewrites every ${INPUTS} occurrence in the pattern, not just
					// the first.
					tool.setCommandLinePattern(
							tool.getCommandLinePattern().replace("${INPUTS}", entry.getValue() + " ${INPUTS}")); //$NON-NLS-1$ //$NON-NLS-2$
					modified = true;
				}
			}
		}

		return modified;
	}

    /**
     * Writes two toolchain options: the cpu.family enum and the cpu.userdefined string. Both
     * lookups and option checks run before the try block, so an unsupported processor fails before
     * anything is written.
     */
    public boolean setProcessor(IBuildConfiguration buildConfig, ProcessorOption processor)
            throws DdscToolchainSettingsException {

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.family"); //$NON-NLS-1$
		checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.arm.option.cpu.family" + //$NON-NLS-1$ //$NON-NLS-2$
				"' not found in toolchain '" + toolchain.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		String optionValue = FAMILY_OPTION_VALUES.get(processor);
		checkNotNull2(optionValue, "Processor option value '" + processor.name() + "' not supported"); //$NON-NLS-1$ //$NON-NLS-2$

		IOption targetOtherOption = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.userdefined"); //$NON-NLS-1$
		checkNotNull2(targetOtherOption, "Option '" + "com.velrator.cdt.managedbuild.llvm.arm.option.cpu.userdefined" + //$NON-NLS-1$ //$NON-NLS-2$
				"' not found in toolchain '" + toolchain.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		// getOrDefault yields an empty string for a processor without an entry, so the userdefined
		// string is overwritten with that empty value whenever it differs.
		String targetOtherValue = TARGET_OTHER_OPTION_VALUES.getOrDefault(processor, ""); //$NON-NLS-1$

		try {
			if (!option.getSelectedEnum().equals(optionValue)) {
				IOption result = ManagedBuildManager.setOption(config, toolchain, option, optionValue);
				checkNotNull2(result, "Error setting processor option value '" + processor.name() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				modified = true;
			}
			// The userdefined option is only compared and written when its value type is STRING;
			// otherwise it is left as is.
			if (IOption.STRING == targetOtherOption.getValueType() && !targetOtherOption.getStringValue().equals(targetOtherValue)) {
				IOption result = ManagedBuildManager.setOption(config, toolchain, targetOtherOption,
						targetOtherValue);
				checkNotNull2(result, "Error setting other target flags option value '" + processor.name() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				modified = true;
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(Status.error(
					"Error getting enum value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
		}

		return modified;
	}

	/**
	 * Reverse lookup of the selected cpu.family id in FAMILY_OPTION_VALUES. The ids are distinct,
	 * so at most one entry matches. Returns null when the selected id is none of the table's
	 * values.
	 */
	public ProcessorOption getProcessor(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.family"); //$NON-NLS-1$
		checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.arm.option.cpu.family" + //$NON-NLS-1$ //$NON-NLS-2$
				"' not found in toolchain '" + toolchain.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			String optionValue = option.getSelectedEnum();

			for (Map.Entry<ProcessorOption, String> entry : FAMILY_OPTION_VALUES.entrySet()) {
				if (entry.getValue().equals(optionValue)) {
					return entry.getKey();
				}
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(Status.error(
					"Error getting enum value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
		}

		return null;
	}
	
    /**
     * Sets both the FPU unit and the float ABI toolchain options from their tables, then adjusts
     * the lax vector conversion compiler flag. Both table lookups pass checkNotNull2 before either
     * option is written, so an unsupported option fails before any change. Example: HELIUM_MVE_DP
     * writes unit.default and fpu.hard and adds -flax-vector-conversions; NONE writes unit.default
     * and fpu.default and removes that flag.
     */
    public boolean setFloatingPoint(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint)
            throws DdscToolchainSettingsException {

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		IToolChain toolchain = config.getToolChain();
		IOption fpuUnitOption = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpuType"); //$NON-NLS-1$
		checkNotNull2(fpuUnitOption, "Option '" + "com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpuType" + //$NON-NLS-1$ //$NON-NLS-2$
				"' not found in toolchain '" + toolchain.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$

		IOption fpuAbiOption = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpu"); //$NON-NLS-1$
		checkNotNull2(fpuAbiOption, "Option '" + "com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpu" + //$NON-NLS-1$ //$NON-NLS-2$
				"' not found in toolchain '" + toolchain.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$

		String fpuUnitOptionValue = FPU_UNIT_OPTION_VALUES.get(floatingPoint);
		checkNotNull2(fpuUnitOptionValue, "Floating point option value '" + floatingPoint.name() + "' not supported"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			String fpuAbiOptionValue = FPU_ABI_OPTION_VALUES.get(floatingPoint);
			checkNotNull2(fpuAbiOptionValue, "Floating point option value '" + floatingPoint.name() + "' not supported"); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (!fpuUnitOption.getSelectedEnum().equals(fpuUnitOptionValue)) {
				IOption result = ManagedBuildManager.setOption(config, toolchain, fpuUnitOption,
						fpuUnitOptionValue);
				checkNotNull2(result, "Error setting floating point option value '" + floatingPoint.name() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				modified = true;
			}
			
			if (!fpuAbiOption.getSelectedEnum().equals(fpuAbiOptionValue)) {
				IOption result = ManagedBuildManager.setOption(config, toolchain, fpuAbiOption,
						fpuAbiOptionValue);
				checkNotNull2(result, "Error setting floating point option value '" + floatingPoint.name() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				modified = true;
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(Status.error(
					"Error getting enum value for option ID '" + fpuUnitOption.getId() + '\'', e)); //$NON-NLS-1$
		}
		
		// A missing entry gives null, and Boolean.TRUE.equals(null) is false, so the flag is
		// removed for every option except HELIUM_MVE_DP.
		boolean laxVectorConversionsEnablement = Boolean.TRUE.equals(LAX_VECTOR_CONVERSIONS_ENABLEMENT.get(floatingPoint));
		// Runs after the toolchain options and is ORed in, so the compiler tools are visited on
		// every call, even when both FPU options were already correct.
		modified |= setLaxVectorConversions(buildConfig, laxVectorConversionsEnablement);

		return modified;
	}

	/**
	 * Maps the selected FPU unit id back to a floating point option. Returns null when the id is
	 * in no table entry.
	 */
	public FloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpuType"); //$NON-NLS-1$
		checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpuType" + //$NON-NLS-1$ //$NON-NLS-2$
				"' not found in toolchain '" + toolchain.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			String optionValue = option.getSelectedEnum();
			// Handled before the table scan because NONE and HELIUM_MVE_DP share this id. Without
			// the check, the scan would return whichever of the two comes first in enum order,
			// regardless of the processor.
			if ("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.default".equals(optionValue)) //$NON-NLS-1$
			{
				return getDefaultFloatingPoint(buildConfig);
			}

			for (Map.Entry<FloatingPointOption, String> entry : FPU_UNIT_OPTION_VALUES.entrySet()) {
				if (entry.getValue().equals(optionValue)) {
					return entry.getKey();
				}
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(Status.error(
					"Error getting enum value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
		}

		return null;
	}
	
    /**
     * The result depends on the cpu.family option as well as the FPU option, because getProcessor
     * is called here.
     */
    private FloatingPointOption getDefaultFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
        ProcessorOption processor = getProcessor(buildConfig);
        // Only CORTEX_M85 has an entry, HELIUM_MVE_DP; every other processor, including a null
        // one, resolves to NONE.
        FloatingPointOption option = FLOATING_POINT_DEFAULT_OPTIONS.get(processor);
        return (option == null) ? FloatingPointOption.NONE : option;
    }

	/**
	 * For each linker tool, the entrypoint option goes through checkNotNull2 and is then written
	 * with setOption. modified is set for every tool visited, so the result is true whenever at
	 * least one linker tool exists.
	 */
	public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entrySymbol) throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.entrypoint"); //$NON-NLS-1$
			checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.core.option.linker.entrypoint" + //$NON-NLS-1$ //$NON-NLS-2$
					"' not found in tool '" + tool.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$

			IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, ""); //$NON-NLS-1$
			checkNotNull2(result, "Error setting entry point for build configuration '" + buildConfig + '\''); //$NON-NLS-1$
			modified = true;
		}

		return modified;
	}

	public boolean setDevice(IBuildConfiguration buildConfig, String device) throws DdscToolchainSettingsException {
		// Not supported
		return false;
	}
	
	/**
	 * Turns an archive file name into the name used with -l. "libm.a" gives "m"; any name that
	 * does not match LIBRARY_FILE_PATTERN is returned unchanged.
	 */
	protected String getLibraryName(String libraryFile) {
		Matcher matcher = LIBRARY_FILE_PATTERN.matcher(libraryFile);
		return matcher.matches() ? matcher.group(1) : libraryFile;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive)
			throws DdscToolchainSettingsException {
		// Ordinary libraries are left entirely to the superclass; only whole-archive libraries are
		// handled here.
		if (!wholeArchive) {
			return super.addLibraryFile(buildConfig, libraryFile, false);
		}

		String libraryName = getLibraryName(libraryFile);
		// Detects an existing -l for this library, with or without a space after -l, as a separate
		// word. For "libfoo.a" the pattern matches "-O2 -lfoo" and "-l foo -g" but not "-lfoobar",
		// because the name must be followed by whitespace or the end.
		Pattern pattern = Pattern.compile("(.*\\s)?-l\\s*" + Pattern.quote(libraryName) + "(\\s.*)?"); //$NON-NLS-1$ //$NON-NLS-2$

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		// getFilteredTools is not restricted to linker ids, so any tool carrying the
		// userDefinedOptions option receives the flags.
		for (ITool tool : config.getFilteredTools()) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.userDefinedOptions");
			if (option == null)
				continue;

			try {
				String value = option.getStringValue();

				// matches() requires the whole value to match, and "." does not cross line breaks,
				// so an -l entry after a newline is not detected.
				if (!pattern.matcher(value).matches()) {
					// Example: value "-O2" and library "libfoo.a" become "-O2 -Wl,--whole-archive
					// -lfoo -Wl,--no-whole-archive".
					String newValue = value + String.format(" -Wl,--whole-archive -l%s -Wl,--no-whole-archive", libraryName); //$NON-NLS-1$
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, newValue);
					checkNotNull2(result, "Error adding whole archive '" + libraryFile + //$NON-NLS-1$
							"' for build configuration '" + buildConfig + '\''); //$NON-NLS-1$
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting other linker flags for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
			}
		}

		return modified;
	}

    /**
     * Removes the stripped library name from the archiveLibraryFiles option of each C and C++
     * linker tool that has it, then also lets the superclass remove the library.
     */
    @Override
    public boolean removeLibrary2(IBuildConfiguration buildConfig, String libraryFile) throws DdscToolchainSettingsException {

		String libraryName = getLibraryName(libraryFile);

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.archives.archiveLibraryFiles"); //$NON-NLS-1$
			if (option != null) {
				try {
					List<String> optionValue = new LinkedList<>();
					optionValue.addAll(Arrays.asList(option.getLibraries()));

					if (optionValue.contains(libraryName)) {
						// LinkedList.remove(Object) drops only the first occurrence; any duplicate
						// of the name stays.
						optionValue.remove(libraryName);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								optionValue.toArray(new String[optionValue.size()]));
						checkNotNull2(result, "Error removing whole archive '" + libraryFile +
								"' for build configuration '" + buildConfig + '\''); //$NON-NLS-1$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(Status.error(
							"Error getting other linker flags for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
				}
			}
		}

		// The superclass call is the left operand of ||, so it always runs, and the local modified
		// flag can still make the result true.
		return super.removeLibrary2(buildConfig, libraryFile) || modified;
	}

	/**
	 * Sets the toolchain's mcmse boolean to the requested state. It returns false without error
	 * when the toolchain lacks the option, and writes only when the current value differs.
	 */
	public boolean enableCompilerCmse(IBuildConfiguration buildConfig, boolean enable) throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.mcmse"); //$NON-NLS-1$
		if (option != null) {
			try {
				if (option.getBooleanValue() != enable) {
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), toolchain, option,
							enable);
                    // In MessageFormat a doubled single quote prints one quote; a lone quote would
                    // instead suppress the {0} and {1} substitution.
                    checkNotNull2(result, MessageFormat.format(
							"Error setting use TrustZone option value ''{0}'' for build configuration ''{1}''", //$NON-NLS-1$
							enable, buildConfig));

					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						MessageFormat.format("Error getting value for option ID ''{0}''", option.getId()), e)); //$NON-NLS-1$
			}
		}

		return modified;
	}

	/**
	 * Rebuilds each linker tool's userDefinedOptions list: every --cmse-implib flag and every
	 * --out-implib entry are removed. When importLib is not null, the pair is appended again.
	 * Example: importLib "veneers.o" leaves "-Wl,--out-implib=veneers.o" followed by
	 * "-Wl,--cmse-implib" at the end of the list. A null importLib just strips both, and repeated
	 * calls give the same list.
	 */
	public boolean setCmseGeneratedImportLibrary(IBuildConfiguration buildConfig, String importLib)
			throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.linker"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.linker"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.core.option.linker.other.userDefinedOptions"); //$NON-NLS-1$
			if (option != null) {
				try {
					// The CMSE import library is configured through the user defined linker flags
					List<String> optionValue = new LinkedList<>();
					optionValue.addAll(Arrays.asList(option.getStringListValue()));

					if (optionValue.contains(FLAG_CMSE_IMPLIB))
						optionValue.removeAll(new LinkedList<>(List.of(FLAG_CMSE_IMPLIB)));

					optionValue.removeIf(value -> value.startsWith(FLAG_IMPLIB_PREFIX));

					if (importLib != null) {
						optionValue.add(FLAG_IMPLIB_PREFIX + importLib);
						optionValue.add(FLAG_CMSE_IMPLIB);
					}

					// Written for every linker tool that has the option, even when the list came
					// out unchanged, so modified is true whenever such a tool exists.
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
							optionValue.toArray(new String[optionValue.size()]));
					checkNotNull2(result,
							"Error setting CMSE import lib for build configuration '" + buildConfig + '\''); //$NON-NLS-1$
					modified = true;
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(Status.error(
							"Error getting string value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
				}
			}
		}
		return modified;
	}

	/**
	 * Both calls are separate statements, so both always run: enabling adds -fjump-tables and
	 * removes -fno-jump-tables, and disabling does the reverse. Because modifyCompilerFlag reports
	 * true for each compiler tool it visits, the result is true whenever a compiler tool exists.
	 */
	public boolean setJumpTables(IBuildConfiguration buildConfig, boolean enable) throws DdscToolchainSettingsException {
		boolean resultAdd = modifyCompilerFlag(buildConfig, FLAG_JUMP_TABLES, enable);
		boolean resultRemove = modifyCompilerFlag(buildConfig, FLAG_NO_JUMP_TABLES, !enable);
		return resultAdd || resultRemove;
	}

	private boolean setLaxVectorConversions(IBuildConfiguration buildConfig, boolean enable) throws DdscToolchainSettingsException {
		return modifyCompilerFlag(buildConfig, FLAG_LAX_VECTOR_CONVERSIONS, enable);
	}
	
	/**
	 * Adds or removes one flag in the userDefinedCompilerOptions list of each C and C++ compiler
	 * tool. A tool without that option goes to checkNotNull2. The list is written back and
	 * modified set for every tool visited, even when the flag was already in the wanted state.
	 */
	protected boolean modifyCompilerFlag(IBuildConfiguration buildConfig, String compilerFlag, boolean add) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);

		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.compiler"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.compiler"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions"); //$NON-NLS-1$
			checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.core.option.compiler.source." + //$NON-NLS-1$ //$NON-NLS-2$
					"userDefinedCompilerOptions" + "' not found in tool '" + tool.getName() + '\''); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				List<String> optionValues = new LinkedList<>();
				optionValues.addAll(Arrays.asList(option.getStringListValue()));
				// Adding skips a flag already present, so repeated adds leave one copy. Removing
				// drops only the first occurrence.
				if (add && !optionValues.contains(compilerFlag)) {
					optionValues.add(compilerFlag);
				} else if (!add && optionValues.contains(compilerFlag)) {
					optionValues.remove(compilerFlag);
				}
				
				IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
						optionValues.toArray(new String[optionValues.size()]));
				checkNotNull2(result, "Error modifying compiler flag for build configuration '" + buildConfig + '\''); //$NON-NLS-1$
				modified = true;
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting string value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
			}
		}
	return modified;
}

	/**
	 * Same add-or-remove logic as modifyCompilerFlag, but the compiler tools are taken from the
	 * given folder info. A null flag returns false at once, which is what warningToOptionId
	 * produces for unsupported warnings.
	 */
	protected boolean modifyCompilerFlagByFolder(IConfiguration config, IFolderInfo projectFolderInfo, String compilerFlag, boolean add) throws DdscToolchainSettingsException {
		boolean modified = false;
		if (compilerFlag == null)
			return false;
		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(projectFolderInfo.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.compiler"))); //$NON-NLS-1$
		tools.addAll(Arrays.asList(projectFolderInfo.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.tool.cpp.compiler"))); //$NON-NLS-1$
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions"); //$NON-NLS-1$
			checkNotNull2(option, "Option '" + "com.velrator.cdt.managedbuild.llvm.core.option.compiler.source." + //$NON-NLS-1$ //$NON-NLS-2$
					"userDefinedCompilerOptions" + "' not found in tool '" + tool.getName() + '\''); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				List<String> optionValues = new LinkedList<>();
				optionValues.addAll(Arrays.asList(option.getStringListValue()));
				if (add && !optionValues.contains(compilerFlag)) {
					optionValues.add(compilerFlag);
				} else if (!add && optionValues.contains(compilerFlag)) {
					optionValues.remove(compilerFlag);
				}

				IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
						optionValues.toArray(new String[optionValues.size()]));
				checkNotNull2(result, "Error modifying compiler flag for build configuration '" + config + '\''); //$NON-NLS-1$
				modified = true;
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						"Error getting string value for option ID '" + option.getId() + '\'', e)); //$NON-NLS-1$
			}
		}
		return modified;
	}

	/**
	 * Returns null for any processor outside FAMILY_OPTION_VALUES.
	 */
	protected String getProcessorValue(ProcessorOption processor) {
		return FAMILY_OPTION_VALUES.get(processor);
	}

    /**
     * Each folder entry's Boolean decides whether every warning flag is added (true) or removed
     * (false) for that folder. Folders are visited in the order sortMapByPathSegments gives. A
     * resource info that is not an IFolderInfo is skipped.
     */
    public boolean setCompilationWarnings(IBuildConfiguration buildConfig, Set<WarningOption2> warnings,
            Map<IPath, Boolean> folders) throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		Map<IPath, Boolean> mapFoldersSorted = sortMapByPathSegments(folders);

		for (Map.Entry<IPath, Boolean> entry : mapFoldersSorted.entrySet()) {
			boolean addOption = entry.getValue();
			IResourceInfo resInfo = getResourceInfo(config, entry.getKey(), addOption);

			if (resInfo instanceof IFolderInfo) {
				IFolderInfo resFolderInfo = (IFolderInfo) resInfo;

				for (WarningOption2 warning : warnings) {
					// An unsupported warning yields null, which modifyCompilerFlagByFolder turns
					// into a no-op returning false.
					String optionID = warningToOptionId(warning);
					modified |= modifyCompilerFlagByFolder(config, resFolderInfo, optionID, addOption);
				}
			}
		}
		return modified;
	}

	/**
	 * Only SUPPRESS_ALL maps to a flag, "-w". Every other warning is logged at info level through
	 * the platform log and returns null.
	 */
	private String warningToOptionId(WarningOption2 warning) {
		if (warning == WarningOption2.SUPPRESS_ALL)
			return WARNINGS_SUPRESS_ALL_OPTION_FLAG;

		Platform.getLog(LlvmArmDDSCToolchainSettings.class).info("Unknown/unsupported warning type for toolchain settings"); //$NON-NLS-1$
		return null;
	}
}
