/*
 * Maps abstract project settings (processor, FPU, optimization, linker script, map file,
 * libraries, TrustZone/CMSE, warnings, compiler flags) onto Eclipse CDT managed-build options of a
 * GNU cross toolchain. Most setters follow one pattern: look up the toolchain or tool option by
 * superclass ID, compute the wanted value from the static lookup maps, call
 * ManagedBuildManager.setOption only when the current value differs, and return whether anything
 * was written. The getters reverse the same maps, so a value missing from a map reads back as
 * null. Free-form compiler flags all pass through modifyCompilerFlag or
 * modifyCompilerFlagByFolder, which edit the C and C++ compilers' "other flags" string with
 * CommandLineOptions. BuildException from the CDT model is wrapped in
 * DdscToolchainSettingsException.
 */
package com.velrator.cdt.ddsc.toolchain.gnuarmeclipse.core;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.AbstractArmDdscManagedBuildToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscToolchainSettingsUtils.CommandLineOptions;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.gnuarmeclipse.BundleUtils;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Toolchain settings for the GNU cross toolchain; tools and options are found by superclass ID, so
 * tools and options derived from the listed IDs are also matched.
 */
@SuppressWarnings("restriction")
public class GnuArmDDSCToolchainSettings extends AbstractArmDdscManagedBuildToolchainSettings {

	/**
	 * The four tool IDs are passed to getToolsBySuperClassId, so each can match several tools, and
	 * the C and C++ variants are usually handled together.
	 */
	private static final String C_COMPILER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.c.compiler";
	private static final String CPP_COMPILER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.cpp.compiler";
	private static final String C_LINKER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.c.linker";
	private static final String CPP_LINKER_TOOL_ID = "ilg.gnuarmeclipse.managedbuild.cross.tool.cpp.linker";
	/**
	 * Toolchain-level enum option holding the selected CPU family; its values come from
	 * FAMILY_OPTION_VALUES.
	 */
	protected static final String FAMILY_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.family";
	private static final String FPU_UNIT_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.fpu.unit";
	private static final String FPU_ABI_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.fpu.abi";
	/**
	 * Toolchain-level free-text option for extra target flags; setProcessor writes it whenever its
	 * value type is STRING.
	 */
	private static final String TARGET_OTHER_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.target.other";
	private static final String OPTIMIZATION_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.optimization.level";
	/**
	 * Linker option whose value is a string list; only its first entry is read back by
	 * getLinkerScriptPath.
	 */
	private static final String SCRIPT_FILE_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.scriptfile";
	private static final String MAP_FILE_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.mapfilename";
	/**
	 * Free-text linker flags option, edited by addLibraryFile, removeLibrary2 and
	 * setCmseGeneratedImportLibrary on every filtered tool that owns it.
	 */
	private static final String LINKER_MISC_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.other";
	/**
	 * Free-text compiler flags option of the C and C++ compilers, the single place where
	 * modifyCompilerFlag adds or removes flags.
	 */
	private static final String COMPILER_MISC_FLAGS_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.compiler.other";
	private static final String MCMSE_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.mcmse";
	private static final String FPU_ABI_HARD_VALUE = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.hard";
	private static final String FPU_ABI_DEFAULT_VALUE = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.default";
	/**
	 * Shared by FPU_UNIT_OPTION_VALUES and getFloatingPoint: when the unit option holds this
	 * value, the floating-point choice is taken from the processor instead of from the map.
	 */
	private static final String FPU_UNIT_DEFAULT_VALUE = "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.default";

	/**
	 * Processor to family enum value; CORTEX_M85 maps to the default family entry and gets its
	 * real CPU selection from TARGET_OTHER_OPTION_VALUES, so a configuration left at the default
	 * family reads back as CORTEX_M85 in getProcessor.
	 */
	private static final Map<ProcessorOption, String> FAMILY_OPTION_VALUES = new EnumMap<>(ProcessorOption.class);
	static {
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_A55, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-a55");
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M0PLUS, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m0plus");
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M23, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m23");
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M33, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m33");
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M4, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m4");
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_M85, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.default");
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_R52,"ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r52");
		FAMILY_OPTION_VALUES.put(ProcessorOption.CORTEX_R8, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r8");
	}

	private static final Map<ProcessorOption, String> TARGET_OTHER_OPTION_VALUES = new EnumMap<>(ProcessorOption.class);
	static {
		// Only CORTEX_M85 has an entry; every other processor gets "" from getOrDefault in
		// setProcessor, which clears the extra target flags.
		TARGET_OTHER_OPTION_VALUES.put(ProcessorOption.CORTEX_M85, "-mcpu=cortex-m85+nopacbti");
	}

	/**
	 * Only HELIUM_MVE_DP enables the lax vector conversions flag; setFloatingPoint removes the
	 * flag for every FP option without a true entry here.
	 */
	private static final Map<FloatingPointOption, Boolean> LAX_VECTOR_CONVERSIONS_ENABLEMENT = new EnumMap<>(FloatingPointOption.class);
	static {
		// Floating point option - lax vector conversions enablement
		LAX_VECTOR_CONVERSIONS_ENABLEMENT.put(FloatingPointOption.HELIUM_MVE_DP, true);
	}

	/**
	 * HELIUM_MVE_DP and NONE both map to the default unit value, so the unit option alone cannot
	 * tell them apart; getFloatingPoint resolves that case through FLOATING_POINT_DEFAULT_OPTIONS.
	 */
	private static final Map<FloatingPointOption, String> FPU_UNIT_OPTION_VALUES = new EnumMap<>(FloatingPointOption.class);
	static {
		// Floating point option - FPU unit option
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.FPV4_SP, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.fpv4spd16");
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.FPV5_SP, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.fpv5spd16");
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.HELIUM_MVE_DP, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.default");
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.NEON, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.neon");
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.NEON_FP_ARMV8, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.neonfparmv8");
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.NONE, FPU_UNIT_DEFAULT_VALUE);
		FPU_UNIT_OPTION_VALUES.put(FloatingPointOption.VFPV3_D16, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.unit.vfpv3d16");
	}
	/**
	 * Floating-point option implied by a processor when the FPU unit is left at default;
	 * processors without an entry resolve to NONE in getDefaultFloatingPoint.
	 */
	private static final Map<ProcessorOption, FloatingPointOption> FLOATING_POINT_DEFAULT_OPTIONS = new EnumMap<>(ProcessorOption.class);
	static {
		FLOATING_POINT_DEFAULT_OPTIONS.put(ProcessorOption.CORTEX_M85,
				FloatingPointOption.HELIUM_MVE_DP);
	}

	/**
	 * Every FP option except NONE selects the hard ABI; NONE restores the default ABI, so
	 * switching back to NONE also resets the ABI.
	 */
	private static final Map<FloatingPointOption, String> FPU_ABI_OPTION_VALUES = new EnumMap<>(FloatingPointOption.class);
	static {
		// Floating point option - FPU ABI option
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.FPV4_SP, FPU_ABI_HARD_VALUE);
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.FPV5_SP, FPU_ABI_HARD_VALUE);
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.HELIUM_MVE_DP, FPU_ABI_HARD_VALUE);
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.NEON, FPU_ABI_HARD_VALUE);
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.NEON_FP_ARMV8, FPU_ABI_HARD_VALUE);
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.NONE, FPU_ABI_DEFAULT_VALUE);
		FPU_ABI_OPTION_VALUES.put(FloatingPointOption.VFPV3_D16, FPU_ABI_HARD_VALUE);
	}

	/**
	 * Abstract optimization level to the toolchain's optimization enum value; a level without an
	 * entry is rejected in setOptimization.
	 */
	protected static final Map<OptimizationOption2, String> OPTIMIZATION_OPTION_VALUES = new EnumMap<>(
			OptimizationOption2.class);

	static {
		OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.DEBUG,
				"ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.optimize");
		OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.RELEASE,
				"ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.more");
		OPTIMIZATION_OPTION_VALUES.put(OptimizationOption2.NONE,
				"ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.none");
	}

	/**
	 * Keyed by compiler tool ID; the value is inserted into that tool's command-line pattern by
	 * setLanguageByFileSuffix.
	 */
	private static final Map<String, String> LANGUAGE_OPTION_VALUES = new HashMap<>();

	static {
		LANGUAGE_OPTION_VALUES.put(C_COMPILER_TOOL_ID, "-x c");
		LANGUAGE_OPTION_VALUES.put(CPP_COMPILER_TOOL_ID, "-x c++");
	}

	/**
	 * Matches a static library file name and captures the linker name, e.g. "libfoo.a" gives
	 * "foo"; names not of this form are used unchanged.
	 */
	private static final Pattern LIBRARY_FILE_PATTERN = Pattern.compile("^lib(.*)\\.a$");

	private static final String FLAG_CMSE_IMPLIB = "-Wl,--cmse-implib";

	private static final String FLAG_IMPLIB_PREFIX = "-Wl,--out-implib=";

	private static final String FLAG_JUMP_TABLES = "-fjump-tables";

	private static final String FLAG_NO_JUMP_TABLES = "-fno-jump-tables";

	/**
	 * Fallback extra target flag used when the installed toolchain cannot take the Cortex-M85 CPU
	 * name.
	 */
	private static final String FLAG_ARMV81MML_TARGET_OTHER = "-march=armv8.1-m.main+mve.fp+fp.dp";

	/**
	 * Must stay equal to the CORTEX_M85 entry of TARGET_OTHER_OPTION_VALUES; setProcessor compares
	 * against it to decide whether the version check and fallback apply.
	 */
	private static final String FLAG_CORTEX_M85_TARGET_OTHER = "-mcpu=cortex-m85+nopacbti";
	
	private static final String FLAG_LAX_VECTOR_CONVERSIONS = "-flax-vector-conversions";

	/**
	 * A compiler flag, not an option ID; warningToOptionId returns it so it is added to or removed
	 * from the per-folder compiler flags.
	 */
	private static final String WARNINGS_SUPRESS_ALL_OPTION_ID = "-w";
	private static final String C_COMPILER_OTHER_WARNINGS_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.otherwarnings";
	private static final String CPP_COMPILER_OTHER_WARNINGS_OPTION_ID = "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.otherwarnings";

	/**
	 * Warning flags appended to both compilers' "other warnings" option by init for toolchains of
	 * version 12 and later or of unknown version.
	 */
	private static final List<String> DEFAULT_COMPILER_WARNINGS_GCC12 = Collections
			.unmodifiableList(Arrays.asList("-Wno-format-truncation", "-Wno-stringop-overflow"));

	/**
	 * Added to the compiler flags by init under the same version condition as the default
	 * warnings.
	 */
	private static final String PARAM_PAGESIZE_OPTION_ID = "--param=min-pagesize=0";

	/**
	 * Initialize build config for DDSC project.
	 * 
	 * @param buildConfig build configuration to initialize
	 * @return true if the settings were modified
	 * @throws DdscToolchainSettingsException when the settings cannot be read or written
	 */
	@Override
	public boolean init(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		// Accumulated with |= so one step reporting a change is not hidden by a later step that
		// changed nothing.
		boolean modified = false;
				
		// Get toolchain version
		IConfiguration config = getConfiguration2(buildConfig);
		String tcVersion = getGnuArmCompilerVersion(config);

		// A missing or empty version is treated like a new toolchain, so the defaults are applied.
		// Example: "11.3.1" against "12.0" compares 11 < 12 and skips; "12.2.rel1" compares 12 =
		// 12, then 2 > 0, and applies.
		if (tcVersion == null || tcVersion.isEmpty() ||
				compareDotSeparatedToolchainVersion(tcVersion,  "12.0") >= 0) {
			// Both steps run on every qualifying call; their additions are idempotent, so a
			// repeated init leaves the flags unchanged.
			modified |= initializeWarnings(buildConfig);
			modified |= modifyCompilerFlag(buildConfig, PARAM_PAGESIZE_OPTION_ID, true);
		}
		
		return modified;
	}
	
	/**
	 * Cortex-M85 is taken as supported from version 13.2.1 onward, or in an older toolchain whose
	 * version string contains "mpacbti-". An unreadable version throws instead of returning
	 * false.
	 */
	private boolean toolchainSupportsCpuCortexM85(IConfiguration config) throws DdscToolchainSettingsException {
		String tcVersion = getGnuArmCompilerVersion(config);
				
		// Example: "13.2.rel1" against "13.2.1" matches 13 and 2, then stops at the non-numeric
		// "rel1" and compares equal, so it counts as supported; "12.3.rel1" compares lower and is
		// supported only if it contains "mpacbti-".
		if (tcVersion != null && !tcVersion.isEmpty()) {
			if (compareDotSeparatedToolchainVersion(tcVersion, "13.2.1") < 0
			&& !tcVersion.contains("mpacbti-")) {
				return false;
			}
		} else {
			throw new DdscToolchainSettingsException(Status.error("Error reading toolchain version"));
		}
		
		return true;
	}

	/**
	 * Runs the per-tool variant for the C compiler and then the C++ compiler, each with its own
	 * "other warnings" option ID.
	 */
	private boolean initializeWarnings(IBuildConfiguration buildConfig)throws DdscToolchainSettingsException {
		boolean modified = false;
		
		modified |= initializeWarnings(buildConfig, C_COMPILER_TOOL_ID, C_COMPILER_OTHER_WARNINGS_OPTION_ID);
		modified |= initializeWarnings(buildConfig, CPP_COMPILER_TOOL_ID, CPP_COMPILER_OTHER_WARNINGS_OPTION_ID);
		
		return modified;
	}

	private boolean initializeWarnings(IBuildConfiguration buildConfig, String toolId, String compilerFlag) throws DdscToolchainSettingsException {
		boolean modified = false;
		
		IConfiguration config = getConfiguration2(buildConfig);
		// Every tool derived from the given compiler ID is updated, and each must own the warnings
		// option.
		for (ITool tool : config.getToolsBySuperClassId(toolId)) {
			IOption option = tool.getOptionBySuperClassId(compilerFlag);
			checkNotNull2(option, "Option '"+compilerFlag+"' not found in tool '"+tool+"'");
			
			try {
				// The option may be a string list or a single string; the list form is merged
				// entry by entry, while the string form is parsed into separate command-line
				// options.
				if (option.getValueType() == IOption.STRING_LIST) {
					String[] warnings = option.getBasicStringListValue();
					// Copied into an ArrayList because Arrays.asList gives a fixed-size list that
					// cannot take the added warnings.
					List<String> warningsList = new ArrayList<>(Arrays.asList(warnings));
					DEFAULT_COMPILER_WARNINGS_GCC12.forEach(w -> {
						if (!warningsList.contains(w)) {
							warningsList.add(w);
						}
					});
					// The merged list is written to the root folder info whether or not anything
					// was added.
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
							warningsList.toArray(new String[warningsList.size()]));
					checkNotNull2(result, "Error adding default warnings for build configuration '" + buildConfig + "'");
					// Counts as a change only if the list grew. Example: ["-Wall"] plus the two
					// defaults gives three entries, 3 > 1, so true; a list that already holds both
					// stays the same length and gives false.
					modified |= warningsList.size() > warnings.length;
				} else {					
					CommandLineOptions options = new CommandLineOptions(option.getStringValue());
					DEFAULT_COMPILER_WARNINGS_GCC12.forEach(options::addOption);
					if (options.hasChanges()) {
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, options.toString());
						checkNotNull2(result, "Error setting warnings for build configuration '" + config + "'");
					}
					modified = true; 
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse", "Error setting warnings for build configuration '" + config + "'", e));
			}
		}
				
		return modified;
	}

	/**
	 * Reads and returns toolchain version.
	 */
	private static String getGnuArmCompilerVersion(IConfiguration config) {		
		// Returns null when no toolchain info is registered for the configuration, which callers
		// treat as an unknown version.
		IDdscToolchainInfo tcInfo = CommonToolchainUtils.getToolchainInfo(config);
		if (tcInfo != null) {
			return tcInfo.getToolchainVersion(config);
		}
		return null;
	}
	
	/**
	 * Compares two dot-separated toolchain versions (major.minor.patchLevel ...).
	 * <p>
	 * The versions are split into integers at every '.' and compared part by part. Only as many parts
	 * as the shorter version has are compared. For example:</p>
	 * 
	 * <ul><li> compareDotSeparatedToolchainVersion("1.3.4", "1.23.1"); --&gt; -1 </li>
	 * <li> compareDotSeparatedToolchainVersion("2.3.25", "2.3.4"); --&gt; 1 </li>
	 * <li> compareDotSeparatedToolchainVersion("2.3.1", "2.3.1"); --&gt; 0 </li>
	 * <li>compareDotSeparatedToolchainVersion("1.3", "1.3.4"); --&gt; 0 </li></ul>
	 * 
	 * @param version1 first version
	 * @param version2 second version
	 * @return 0 if version1 and version2 are same; -1 if version1 is "lower" than version2; 1 if version1 is "higher" than version2
	 * 
	 * @throws NumberFormatException If a compared numeric part is too large for an integer
	 */
	public static final int compareDotSeparatedToolchainVersion (String version1, String version2)
	throws NumberFormatException {
		
		// Assertions are checked only when enabled; otherwise a null version reaches split and
		// throws NullPointerException.
		assert (version1 != null && !version1.isEmpty());
		assert (version2 != null && !version2.isEmpty());
		
		String[] verParts1 = version1.split("\\.");
		String[] verParts2 = version2.split("\\.");
		
		// Parts are parsed with Integer.parseInt, and the comparison stops when it reaches a
		// non-numeric part such as the "rel1" of "12.2.rel1".
		for (int index=0; index < Math.min(verParts1.length, verParts2.length); index++) {
			// Any non-numeric part ends the loop, so the versions count as equal from that point
			// on.
			if (!verParts1[index].matches("\\d+") || !verParts2[index].matches("\\d+")) {
				break;
			}
			Integer part1 = Integer.parseInt(verParts1[index]);
			Integer part2 = Integer.parseInt(verParts2[index]);
			
			if (part1 > part2) {
				return 1;
			} else if (part1 < part2 ) {
				return -1;
			}
		}
		
		return 0;
	}

	@Override
	public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath linkerScriptPath, boolean overwriteNonDefaultValue)
			throws DdscToolchainSettingsException {
		boolean modified = false;

		// Each C and C++ linker tool is checked and updated on its own, so one may change while
		// another, already holding the path, does not.
		IConfiguration config = getConfiguration2(buildConfig);
		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));

		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(SCRIPT_FILE_OPTION_ID);
			checkNotNull2(option, "Option '" + SCRIPT_FILE_OPTION_ID + "' not found in tool '" + tool.getName() + "'");

			// Computed once per tool from the same path, so every linker gets the same string.
			String optionValue = getPathString(linkerScriptPath);
			try {
				List<String> scriptList = new ArrayList<>(Arrays.asList(option.getStringListValue()));
				// A list that already contains the path is left as is, even when it holds other
				// scripts too.
				if (!scriptList.contains(optionValue)) {
					// A different existing script is replaced only when overwriting is allowed; an
					// empty list is always filled. Example: ["a.ld"] with path "b.ld" and
					// overwrite false stays ["a.ld"]; with overwrite true it becomes ["b.ld"].
					if (overwriteNonDefaultValue || scriptList.isEmpty()) {
						scriptList.clear();
						scriptList.add(optionValue);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								scriptList.toArray(new String[scriptList.size()]));
						checkNotNull2(result, "Error setting linker script '" + linkerScriptPath
								+ "' for build configuration '" + buildConfig + "'");
						modified = true;
					}
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
						"Error getting string list value for option ID '" + option.getId() + "'", e));
			}
		}

		return modified;
	}

	@Override
	public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath scriptDir, String scriptName, boolean overwriteNonDefault)
			throws DdscToolchainSettingsException {
		// The script name is set as a relative path and its folder is added through
		// addLibraryPath, so the linker finds the script by name through the library search path.
		boolean modified = setLinkerScriptPath(buildConfig, new Path(scriptName), overwriteNonDefault);
		modified |= addLibraryPath(buildConfig, scriptDir, false, true);
		return modified;
	}

	public IPath getLinkerScriptPath(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);
		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));

		// C linker tools are searched before C++ linker tools; the first tool with a non-empty
		// first entry decides the result.
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(SCRIPT_FILE_OPTION_ID);
			checkNotNull2(option, "Option '" + SCRIPT_FILE_OPTION_ID + "' not found in tool '" + tool.getName() + "'");

			try {
				String[] scripts = option.getStringListValue();
				if (scripts.length > 0 && !scripts[0].isEmpty()) {
					return getPathFromString(scripts[0]);
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
						"Error getting string list value for option ID '" + option.getId() + "'", e));
			}
		}

		// Reached when no linker tool has a script set, or when there are no linker tools.
		return null;
	}

	public boolean setMapFile(IBuildConfiguration buildConfig, String mapFile) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));

		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(MAP_FILE_OPTION_ID);
			checkNotNull2(option, "Option '" + MAP_FILE_OPTION_ID + "' not found in tool '" + tool.getName() + "'");

			// A null map file clears the option by writing an empty string; otherwise the name is
			// passed through doubleQuoteString before comparison, so an unchanged quoted value is
			// not rewritten.
			String optionValue = (mapFile == null) ? "" : doubleQuoteString(mapFile);
			try {
				if (!option.getStringValue().equals(optionValue)) {
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
							optionValue);
					checkNotNull2(result, "Error setting map file for build configuration '" + buildConfig + "'");
					modified = true;
				}				
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
						"Error getting string value for option ID '" + option.getId() + "'", e));
			}			
		}

		return modified;
	}

	public boolean setLogFile(IBuildConfiguration buildConfig, String logFile) throws DdscToolchainSettingsException {
		// Not supported
		return false;
	}

	public boolean setOptimization(IBuildConfiguration buildConfig, OptimizationOption2 optimization)
			throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		// Optimization is a toolchain option, not a per-tool option, so one write covers all tools
		// of the configuration.
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId(OPTIMIZATION_OPTION_ID);
		checkNotNull2(option,
				"Option '" + OPTIMIZATION_OPTION_ID + "' not found in toolchain '" + toolchain.getName() + "'");

		// A level without a mapping gives null here and is reported before the option is touched.
		String optionValue = OPTIMIZATION_OPTION_VALUES.get(optimization);
		checkNotNull2(optionValue, "Optimization option value '" + optimization.name() + "' not supported");
		try {
			if (!option.getSelectedEnum().equals(optionValue)) {
				IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), toolchain, option,
						optionValue);
				checkNotNull2(result, "Error setting optimization value '" + optimization.name()
						+ "' for build configuration '" + buildConfig + "'");
				modified = true;
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
					"Error getting enum value for option ID '" + option.getId() + "'", e));
		}

		return modified;
	}

	public boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (Map.Entry<String, String> entry : LANGUAGE_OPTION_VALUES.entrySet()) {
			// Each map entry is a distinct tool ID, so the iteration order of the HashMap does not
			// change the result.
			for (ITool tool : config.getToolsBySuperClassId(entry.getKey())) {
				// Inserts "-x c" or "-x c++" before ${INPUTS} in the command-line pattern, unless
				// it is already there.
				if (!tool.getCommandLinePattern().contains(entry.getValue() + " ${INPUTS}")) {
					// Every "${INPUTS}" in the pattern gets the prefix. Example: "${COMMAND}
					// ${FLAGS} ${INPUTS}" for the C compiler becomes "${COMMAND} ${FLAGS} -x c
					// ${INPUTS}"; the contains check above keeps a second call from inserting it
					// again.
					tool.setCommandLinePattern(tool.getCommandLinePattern().replace("${INPUTS}", entry.getValue() + " ${INPUTS}"));
					modified = true;
				}
			}
		}

		return modified;
	}

	public boolean setProcessor(IBuildConfiguration buildConfig, ProcessorOption processor) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId(FAMILY_OPTION_ID);
		checkNotNull2(option, "Option '" + FAMILY_OPTION_ID + "' not found in toolchain '" + toolchain.getName() + "'");
		// Unmapped processors are reported here before any option is written, so neither the
		// family nor the extra target flags are changed.
		String optionValue = FAMILY_OPTION_VALUES.get(processor);
		checkNotNull2(optionValue, "Processor option value '" + processor.name() + "' not supported");

		IOption targetOtherOption = toolchain.getOptionBySuperClassId(TARGET_OTHER_OPTION_ID);
		checkNotNull2(targetOtherOption, "Option '" + TARGET_OTHER_OPTION_ID + "' not found in toolchain '" + toolchain.getName() + "'");
		String targetOtherValue = TARGET_OTHER_OPTION_VALUES.getOrDefault(processor, "");
		
		// Fall back to the architecture flag when the toolchain does not know the Cortex-M85 CPU
		if (FLAG_CORTEX_M85_TARGET_OTHER.equals(targetOtherValue)) {
			// An unreadable toolchain version makes this throw, so choosing Cortex-M85 fails then
			// instead of silently using either flag.
			if (!toolchainSupportsCpuCortexM85(config)) {
				targetOtherValue=FLAG_ARMV81MML_TARGET_OTHER;
			}
		}

		try {
			if (!option.getSelectedEnum().equals(optionValue)) {
				// This overload takes the configuration rather than its root folder info, because
				// family and target flags are toolchain-level options.
				IOption result = ManagedBuildManager.setOption(config, toolchain, option, optionValue);
				checkNotNull2(result, "Error setting processor option value '" + processor.name() + "'");
				modified = true;
			}

			// The extra target flags are written only for a STRING-typed option; other value types
			// are left untouched.
			if (IOption.STRING == targetOtherOption.getValueType() && !targetOtherOption.getStringValue().equals(targetOtherValue)) {
				IOption result = ManagedBuildManager.setOption(config, toolchain, targetOtherOption, targetOtherValue);
				checkNotNull2(result, "Error setting other target flags option value '" + processor.name() + "'");
				modified = true;
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
					"Error getting enum value for option ID '" + option.getId() + "'", e));
		}

		return modified;
	}

	public ProcessorOption getProcessor(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId(FAMILY_OPTION_ID);
		checkNotNull2(option, "Option '" + FAMILY_OPTION_ID + "' not found in toolchain '" + toolchain.getName() + "'");

		try {
			String optionValue = option.getSelectedEnum();
			// Reverse lookup over the processor map; a family value with no entry, such as a CPU
			// this class does not list, gives null.
			for (Map.Entry<ProcessorOption, String> entry : FAMILY_OPTION_VALUES.entrySet()) {
				if (entry.getValue().equals(optionValue)) {
					return entry.getKey();
				}
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
					"Error getting enum value for option ID '" + option.getId() + "'", e));
		}

		return null;
	}

	public boolean setFloatingPoint(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();
		IOption fpuUnitOption = toolchain.getOptionBySuperClassId(FPU_UNIT_OPTION_ID);
		checkNotNull2(fpuUnitOption, "Option '" + FPU_UNIT_OPTION_ID + "' not found in toolchain '" + toolchain.getName() + "'");
		IOption fpuAbiOption = toolchain.getOptionBySuperClassId(FPU_ABI_OPTION_ID);
		checkNotNull2(fpuAbiOption, "Option '" + FPU_ABI_OPTION_ID + "' not found in toolchain '" + toolchain.getName() + "'");

		// Checked before the try block so an unsupported FP option is reported before either the
		// unit or the ABI is changed.
		String fpuUnitOptionValue = FPU_UNIT_OPTION_VALUES.get(floatingPoint);
		checkNotNull2(fpuUnitOptionValue, "Floating point option value '" + floatingPoint.name() + "' not supported");

		try {
			String fpuAbiOptionValue = FPU_ABI_OPTION_VALUES.get(floatingPoint);
			checkNotNull2(fpuAbiOptionValue, "Floating point option value '" + floatingPoint.name() + "' not supported");

			// Unit and ABI are compared and written separately, so a configuration with only one
			// of them out of date gets only that one rewritten.
			if (!fpuUnitOption.getSelectedEnum().equals(fpuUnitOptionValue)) {
				IOption result = ManagedBuildManager.setOption(config, toolchain, fpuUnitOption, fpuUnitOptionValue);
				checkNotNull2(result, "Error setting floating point option value '" + floatingPoint.name() + "'");
				modified = true;
			}
			if (!fpuAbiOption.getSelectedEnum().equals(fpuAbiOptionValue)) {
				IOption result = ManagedBuildManager.setOption(config, toolchain, fpuAbiOption, fpuAbiOptionValue);
				checkNotNull2(result, "Error setting floating point option value '" + floatingPoint.name() + "'");
				modified = true;
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
					"Error getting enum value for option ID '" + fpuUnitOption.getId() + "'", e));
		}
		
		// A missing map entry counts as false, so this call also removes the lax vector
		// conversions flag when switching away from HELIUM_MVE_DP.
		boolean laxVectorConversionsEnablement = Boolean.TRUE.equals(LAX_VECTOR_CONVERSIONS_ENABLEMENT.get(floatingPoint));
		modified |= setLaxVectorConversions(buildConfig, laxVectorConversionsEnablement);

		return modified;
	}

	public FloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId(FPU_UNIT_OPTION_ID);
		checkNotNull2(option, "Option '" + FPU_UNIT_OPTION_ID + "' not found in toolchain '" + toolchain.getName() + "'");

		try {
			String optionValue = option.getSelectedEnum();
			// The default unit is shared by HELIUM_MVE_DP and NONE, so the answer depends on the
			// processor. Example: CORTEX_M85 gives HELIUM_MVE_DP, CORTEX_M4 gives NONE.
			if (FPU_UNIT_DEFAULT_VALUE.equals(optionValue)) {
				return getDefaultFloatingPoint(buildConfig);
			}
			else {
				// Any other unit value is reverse-looked-up; a value not in FPU_UNIT_OPTION_VALUES
				// falls through to null.
				for (Map.Entry<FloatingPointOption, String> entry : FPU_UNIT_OPTION_VALUES.entrySet()) {
					if (entry.getValue().equals(optionValue)) {
						return entry.getKey();
					}
				}
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
					"Error getting enum value for option ID '" + option.getId() + "'", e));
		}
		return null;
	}

	private FloatingPointOption getDefaultFloatingPoint(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		// getProcessor can return null; EnumMap.get(null) returns null, so an unknown processor
		// resolves to NONE as well.
		ProcessorOption processor = getProcessor(buildConfig);
		final FloatingPointOption option = FLOATING_POINT_DEFAULT_OPTIONS.get(processor);
		return (option == null) ? FloatingPointOption.NONE : option;
	}

	public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entrySymbol)
			throws DdscToolchainSettingsException {
		// Not supported
		return false;
	}

	public boolean setDevice(IBuildConfiguration buildConfig, String device) throws DdscToolchainSettingsException {
		// Not supported
		return false;
	}

	/**
	 * Example: "libcrypto.a" gives "crypto"; "crypto.lib" and "libcrypto.so" do not match the
	 * pattern and are returned unchanged.
	 */
	protected String getLibraryName(String libraryFile) {
		Matcher matcher = LIBRARY_FILE_PATTERN.matcher(libraryFile);
		return (matcher.matches()) ? matcher.group(1) : libraryFile;
	}

	@Override
	public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive)
			throws DdscToolchainSettingsException {
		// Ordinary libraries are handled by the superclass; only whole-archive libraries are
		// written into the free-text linker flags here.
		if (!wholeArchive) {
			return super.addLibraryFile(buildConfig, libraryFile, false);
		}

		String libraryName = getLibraryName(libraryFile);
		// Matches the whole flags string when "-l" plus the library name stands as a separate
		// token, with or without a space after "-l", e.g. "-Wl,--gc-sections -lfoo" or "-l foo
		// -Wl,--no-whole-archive".
		Pattern pattern = Pattern.compile("(.*\\s)?-l\\s*" + Pattern.quote(libraryName) + "(\\s.*)?");

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		// Every filtered tool that owns the linker flags option is updated; tools without it are
		// skipped instead of reported.
		for (ITool tool : config.getFilteredTools()) {
			IOption option = tool.getOptionBySuperClassId(LINKER_MISC_OPTION_ID);
			if (option != null) {
				try {
					String value = option.getStringValue();
					if (!pattern.matcher(value).matches()) {
						// Appends the library wrapped in whole-archive markers. Example:
						// "-Wl,--gc-sections" with "libfoo.a" becomes "-Wl,--gc-sections
						// -Wl,--whole-archive -lfoo -Wl,--no-whole-archive"; an empty value keeps
						// the leading space.
						String newValue = value
								+ String.format(" -Wl,--whole-archive -l%s -Wl,--no-whole-archive", libraryName);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								newValue);
						checkNotNull2(result, "Error adding whole archive '" + libraryFile
								+ "' for build configuration '" + buildConfig + "'");
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
							"Error getting other linker flags for option ID '" + option.getId() + "'", e));
				}
			}
		}

		return modified;
	}

	@Override
	public boolean removeLibrary2(IBuildConfiguration buildConfig, String libraryFile)
			throws DdscToolchainSettingsException {
		String libraryName = getLibraryName(libraryFile);
		// Same token pattern as addLibraryFile; group 1 is the text before the library token and
		// group 2 the text after it.
		Pattern pattern = Pattern.compile("(.*\\s)?-l\\s*" + Pattern.quote(libraryName) + "(\\s.*)?");

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			IOption option = tool.getOptionBySuperClassId(LINKER_MISC_OPTION_ID);
			if (option != null) {
				try {
					String value = option.getStringValue();
					Matcher matcher = pattern.matcher(value);
					if (matcher.matches()) {
						// The greedy first group makes the match take the last occurrence of the
						// library, so one call removes one occurrence.
						String before = matcher.group(1) == null ? "" : matcher.group(1);
						String after = matcher.group(2) == null ? "" : matcher.group(2);
						// Example: "-Wl,--gc-sections -Wl,--whole-archive -lfoo
						// -Wl,--no-whole-archive" splits into before "-Wl,--gc-sections
						// -Wl,--whole-archive " and after " -Wl,--no-whole-archive"; joining
						// leaves an empty marker pair, which the next line collapses to a space,
						// and trim gives "-Wl,--gc-sections".
						String newValue = String.format("%s %s", before, after);
						newValue = newValue.replaceAll("\\s*-Wl,--whole-archive\\s+-Wl,--no-whole-archive\\s*", " ");
						if (!newValue.equals(value)) {
							IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
									newValue.trim());
							checkNotNull2(result, "Error removing whole archive '" + libraryFile
									+ "' for build configuration '" + buildConfig + "'");
							modified = true;
						}
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
							"Error getting other linker flags for option ID '" + option.getId() + "'", e));
				}
			}
		}

		// The superclass removal runs for every library, so a library added in either form is
		// removed from both places.
		if (super.removeLibrary2(buildConfig, libraryFile)) {
			modified = true;
		}
		return modified;
	}

	public boolean enableCompilerCmse(IBuildConfiguration buildConfig, boolean enable) throws DdscToolchainSettingsException {
		// Enable "CMSE" option
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();
		// A toolchain without the CMSE option is left alone and the method reports no change
		// instead of failing.
		IOption option = toolchain.getOptionBySuperClassId(MCMSE_OPTION_ID);
		if (option != null) {
			try {
				if (option.getBooleanValue() != enable) {
					// set value of the option
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), toolchain, option, enable);
					// MessageFormat treats a single quote as an escape, so the doubled quotes
					// print as literal quotes around the values.
					checkNotNull2(result, MessageFormat.format(
							"Error setting use TrustZone option value ''{0}'' for build configuration ''{1}''",
							enable, buildConfig));
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
						MessageFormat.format("Error getting value for option ID ''{0}''", option.getId()), e));
			}
		}
		return modified;
	}

	public boolean setCmseGeneratedImportLibrary(IBuildConfiguration buildConfig, String importLib)
			throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			IOption option = tool.getOptionBySuperClassId(LINKER_MISC_OPTION_ID);
			if (option != null) {
				try {
					CommandLineOptions options = new CommandLineOptions(option.getStringValue());
					// Remove current import lib settings
					options.removeMatchingOptions(Pattern.quote(FLAG_CMSE_IMPLIB));
					// The "\S*" suffix matches the old file name after the "=" up to the next
					// whitespace.
					options.removeMatchingOptions(Pattern.quote(FLAG_IMPLIB_PREFIX) + "\\S*");

					// Add new import lib settings if enabled
					if (importLib != null) {
						options.addOption(FLAG_IMPLIB_PREFIX + importLib);
						options.addOption(FLAG_CMSE_IMPLIB);
					}

					if (options.hasChanges()) {
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								options.toString());
						checkNotNull2(result, "Error setting CMSE import lib for build configuration '" + buildConfig + "'");
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
							"Error getting string value for option ID '" + option.getId() + "'", e));
				}
			}
		}

		return modified;
	}

	public boolean setJumpTables(IBuildConfiguration buildConfig, boolean enable) throws DdscToolchainSettingsException {
		// Both calls run before the check, so enabling adds -fjump-tables and removes
		// -fno-jump-tables, and disabling does the reverse.
		boolean resultAdd = modifyCompilerFlag(buildConfig, FLAG_JUMP_TABLES, enable);
		boolean resultRemove = modifyCompilerFlag(buildConfig, FLAG_NO_JUMP_TABLES, !enable);
		if (resultAdd || resultRemove) {
			return true;
		}
		return false;
	}
	
	private boolean setLaxVectorConversions(IBuildConfiguration buildConfig, boolean enable) throws DdscToolchainSettingsException {
		return modifyCompilerFlag(buildConfig, FLAG_LAX_VECTOR_CONVERSIONS, enable);
	}

	@Override
	public boolean setCompilationWarnings(IBuildConfiguration buildConfig, Set<WarningOption2> warnings,
			Map<IPath, Boolean> folders) throws DdscToolchainSettingsException {

		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		// Folders are processed in the order produced by sortMapByPathSegments; each entry's
		// Boolean decides whether the flags are added to or removed from that folder.
		Map<IPath, Boolean> mapFoldersSorted = sortMapByPathSegments(folders);

		for (Map.Entry<IPath, Boolean> entry : mapFoldersSorted.entrySet()) {
			boolean addOption = entry.getValue();
			IResourceInfo resInfo = getResourceInfo(config, entry.getKey(), addOption);
			// Only folder-level resource infos are changed; file-level or missing infos are
			// skipped.
			if (resInfo instanceof IFolderInfo) {
				IFolderInfo resFolderInfo = (IFolderInfo) resInfo;
				for (WarningOption2 warning : warnings) {
					String optionID = warningToOptionId(warning);
					// Unsupported warnings map to null, which modifyCompilerFlagByFolder treats as
					// a no-op returning false.
					modified |= modifyCompilerFlagByFolder(config, resFolderInfo, optionID, addOption);
				}
			}
		}

		return modified;
	}

	protected boolean modifyCompilerFlag(IBuildConfiguration buildConfig, String compilerFlag, boolean add)
			throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		List<ITool> tools = new ArrayList<>();
		// Configuration-level change: both the C and C++ compiler tools get the same flag edit,
		// each in its own "other flags" option.
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_COMPILER_TOOL_ID)));
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_COMPILER_TOOL_ID)));

		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(COMPILER_MISC_FLAGS_OPTION_ID);
			checkNotNull2(option,
					"Option '" + COMPILER_MISC_FLAGS_OPTION_ID + "' not found in tool '" + tool.getName() + "'");

			try {
				CommandLineOptions options = new CommandLineOptions(option.getStringValue());
				if (add) {
					options.addOption(compilerFlag);
				} else {
					// The flag is quoted so characters such as "+" or "." in it match literally
					// instead of as regex syntax.
					options.removeMatchingOptions(Pattern.quote(compilerFlag));
				}

				// Written back only when CommandLineOptions reports a change, so adding a flag
				// already present or removing an absent one leaves the option untouched.
				if (options.hasChanges()) {
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
							options.toString());
					checkNotNull2(result,
							"Error modifying compiler flag for build configuration '" + buildConfig + "'");
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
						"Error getting string value for option ID '" + option.getId() + "'", e));
			}
		}

		return modified;
	}

	protected boolean modifyCompilerFlagByFolder(IConfiguration config, IFolderInfo projectFolderInfo,
			String compilerFlag, boolean add) throws DdscToolchainSettingsException {
		boolean modified = false;

		// A null flag, as returned by warningToOptionId for unsupported warnings, changes nothing.
		if (compilerFlag == null) {
			return false;
		}

		List<ITool> tools = new ArrayList<>();
		// Tools are taken from the folder info rather than from the configuration, so the edit
		// applies to that folder's own copies of the compilers.
		tools.addAll(Arrays.asList(projectFolderInfo.getToolsBySuperClassId(C_COMPILER_TOOL_ID)));
		tools.addAll(Arrays.asList(projectFolderInfo.getToolsBySuperClassId(CPP_COMPILER_TOOL_ID)));

		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(COMPILER_MISC_FLAGS_OPTION_ID);
			checkNotNull2(option,
					"Option '" + COMPILER_MISC_FLAGS_OPTION_ID + "' not found in tool '" + tool.getName() + "'");

			try {
				CommandLineOptions options = new CommandLineOptions(option.getStringValue());
				if (add) {
					options.addOption(compilerFlag);
				} else {
					options.removeMatchingOptions(Pattern.quote(compilerFlag));
				}

				if (options.hasChanges()) {
					// Written against the folder info so the change is scoped to that folder
					// instead of the root.
					IOption result = ManagedBuildManager.setOption(projectFolderInfo, tool, option,
							options.toString());
					checkNotNull2(result,
							"Error modifying compiler flag for build configuration '" + config + "'");
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse",
						"Error getting string value for option ID '" + option.getId() + "'", e));
			}
		}

		return modified;
	}

	protected String getProcessorValue(ProcessorOption processorOption) {
		// Returns null for processors without a family mapping.
		return FAMILY_OPTION_VALUES.get(processorOption);
	}

	private String warningToOptionId(WarningOption2 warning) {
		// SUPPRESS_ALL is the only warning setting with a flag; any other value is logged and
		// gives null.
		if (warning == WarningOption2.SUPPRESS_ALL) {
			return WARNINGS_SUPRESS_ALL_OPTION_ID;
		}
		BundleUtils.log("Unknown/unsupported warning type for toolchain settings");
		return null;
	}
}
