/*
 * Adapts generic GNU ARM toolchain settings to a CDT managed-build toolchain whose C/C++ compilers
 * and linkers keep their own option IDs, routing entry point, library paths, library files and
 * extra compiler flags to those options. Processor, FPU and DSP choices live in a single "-mcpu="
 * entry of the toolchain's other-target-flags list. getProcessor and getDsp parse that entry,
 * while setProcessor, setFloatingPoint and setDsp record the requested value in instance fields
 * and adjustMcpu rebuilds the entry from them. Libraries can sit in a user-defined library-files
 * option or in the other-linker-flags list as a whole-archive link, and removeLibrary2 cleans
 * both. Each setOption result goes through checkNotNull2, and BuildException from reading option
 * values is wrapped in DdscToolchainSettingsException.
 */
package com.velrator.cdt.rz.ddsc.internal.toolchain.gcc;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.DspOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.FloatingPointOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.ProcessorOption;
import com.velrator.cdt.ddsc.toolchain.gnuarmeclipse.core.GnuArmDDSCToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.Status;

/**
 * Toolchain settings for the Velrator RZ GCC toolchain
 */
public class RzGnuArmEclipseDDSCToolchainSettings extends GnuArmDDSCToolchainSettings {

	/*
	 * Compilers
	 */
	public static final String COMPILER_RZ_C = "com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c"; //$NON-NLS-1$
	public static final String COMPILER_RZ_CPP = "com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp"; //$NON-NLS-1$

	/*
	 * Linkers
	 */
	private static final String C_LINKER_TOOL_ID = "com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c"; //$NON-NLS-1$
	/**
	 * The C and C++ linker base IDs are the keys of the three per-linker option-ID maps filled in
	 * the static block.
	 */
	private static final String CPP_LINKER_TOOL_ID = "com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp"; //$NON-NLS-1$

	/*
	 * Option id
	 */
	// entry point
	protected static final String C_ENTRY_POINT_OPTION_ID = "com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint"; //$NON-NLS-1$
	protected static final String CPP_ENTRY_POINT_OPTION_ID = "com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.entrypoint"; //$NON-NLS-1$
	// libpaths and libfiles
	protected static final String C_LIBRARY_PATHS_OPTION_ID = "com.velrator.cdt.managedbuild.gcc.rz.archives.userIncludePath"; //$NON-NLS-1$
	protected static final String CPP_LIBRARY_PATHS_OPTION_ID = "com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.userIncludePath"; //$NON-NLS-1$
	protected static final String C_LIBRARY_FILES_OPTION_ID = "com.velrator.cdt.managedbuild.gcc.rz.archives.userIncludeFiles"; //$NON-NLS-1$
	protected static final String CPP_LIBRARY_FILES_OPTION_ID = "com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.userIncludeFile"; //$NON-NLS-1$
	// device name
	protected static final String TARGET_DEVICE_NAME_ID = "com.velrator.cdt.managedbuild.gcc.rz.deviceName"; //$NON-NLS-1$
	// entry point value format
	protected static final String ENTRY_POINT_VALUE_FORMAT = "-Wl,-e%s"; //$NON-NLS-1$

	/**
	 * Only NONE is given a suffix in FP_EXTENSION_VALUES, and only NONE is ever looked up, so FP
	 * never contributes text to the -mcpu value.
	 */
	private enum FpExtension {
		NONE, FP
	}

	/**
	 * These three maps are keyed by linker tool base ID and give the option ID that linker uses,
	 * so one loop over both linkers can pick the right option per tool.
	 */
	private static final Map<String, String> LIBRARY_PATHS_OPTION_IDS = new HashMap<>();
	private static final Map<String, String> ENTRY_POINT_OPTION_IDS = new HashMap<>();
	private static final Map<String, String> LIBRARY_FILES_OPTION_IDS = new HashMap<>();

	/**
	 * This prefix is used both to find the processor entry in the other-target-flags list and to
	 * build its replacement.
	 */
	private static final String FLAG_OTHER_TARGET_MCPU = "-mcpu="; //$NON-NLS-1$
	protected static final String OTHER_TARGET_FLAGS_OPTION_ID = "com.velrator.cdt.managedbuild.gcc.rz.option.otherTarget"; //$NON-NLS-1$
	protected static final String OTHER_COMPILER_FLAGS_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.compiler.other"; //$NON-NLS-1$
	private static final String OTHER_LINKER_FLAGS_OPTION_ID = "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.other"; //$NON-NLS-1$
	/**
	 * DSP maps to an empty string, so appending it leaves the -mcpu value unchanged, while NONE
	 * appends "+nodsp". getDsp only tests for the NONE suffix.
	 */
	private static final Map<DspOption, String> DSP_EXTENSION_VALUES = new EnumMap<>(DspOption.class);
	private static final Map<FpExtension, String> FP_EXTENSION_VALUES = new EnumMap<>(FpExtension.class);
	/**
	 * Keys are plain substrings searched for inside the whole -mcpu entry by getProcessor, so
	 * "-mcpu=cortex-m4+nofp" still maps to CORTEX_M4.
	 */
	private static final Map<String, ProcessorOption> PROCESSOR_OPTION_VALUES = new HashMap<>();
	/**
	 * These fields belong to the instance, not to the build configuration passed in, so a setter
	 * call for one configuration also steers adjustMcpu for any other configuration handled by the
	 * same object.
	 */
	private ProcessorOption processor = null;
	private FloatingPointOption floatingPoint = null;
	private DspOption dsp = null;

	static {
		LIBRARY_PATHS_OPTION_IDS.put(C_LINKER_TOOL_ID, C_LIBRARY_PATHS_OPTION_ID);
		LIBRARY_PATHS_OPTION_IDS.put(CPP_LINKER_TOOL_ID, CPP_LIBRARY_PATHS_OPTION_ID);
		ENTRY_POINT_OPTION_IDS.put(C_LINKER_TOOL_ID, C_ENTRY_POINT_OPTION_ID);
		ENTRY_POINT_OPTION_IDS.put(CPP_LINKER_TOOL_ID, CPP_ENTRY_POINT_OPTION_ID);
		LIBRARY_FILES_OPTION_IDS.put(C_LINKER_TOOL_ID, C_LIBRARY_FILES_OPTION_ID);
		LIBRARY_FILES_OPTION_IDS.put(CPP_LINKER_TOOL_ID, CPP_LIBRARY_FILES_OPTION_ID);
		FP_EXTENSION_VALUES.put(FpExtension.NONE, "+nofp");
		DSP_EXTENSION_VALUES.put(DspOption.NONE, "+nodsp"); //$NON-NLS-1$
		DSP_EXTENSION_VALUES.put(DspOption.DSP, ""); //$NON-NLS-1$
		PROCESSOR_OPTION_VALUES.put("cortex-m33", ProcessorOption.CORTEX_M33); //$NON-NLS-1$
		PROCESSOR_OPTION_VALUES.put("cortex-m4", ProcessorOption.CORTEX_M4); //$NON-NLS-1$
	}

	/**
	 * Writes the entry point to every C and C++ linker tool of the configuration and returns true
	 * if at least one tool's option was changed.
	 */
	public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entrySymbol)
		throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(C_LINKER_TOOL_ID)));
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(CPP_LINKER_TOOL_ID)));
		for (ITool tool : tools) {
			// The tool's base ID picks the C or C++ entry-point option ID, because the two linkers
			// use different IDs.
			String entryPointOptionId = ENTRY_POINT_OPTION_IDS.get(tool.getBaseId());
			IOption option = tool.getOptionBySuperClassId(entryPointOptionId);
			checkNotNull2(option, "Option '" + entryPointOptionId + "' not found in tool '" + tool.getName() + "'"); //$NON-NLS-1$
			// An empty symbol clears the option instead of producing a bare "-Wl,-e". For example,
			// "main" becomes "-Wl,-emain".
			String optionValue = (entrySymbol.isEmpty()) ? entrySymbol
				: String.format(ENTRY_POINT_VALUE_FORMAT, entrySymbol);
			try {
				// The option is only written when the value differs, so repeated calls with the
				// same symbol report false and leave the configuration untouched.
				if (!option.getStringValue().equals(optionValue)) {
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
						optionValue);
					checkNotNull2(result, "Error setting entry point for build configuration '" + buildConfig + "'"); //$NON-NLS-1$
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(
					Status.error("Error getting string value for option ID '" + option.getId() + "'", e));
			}
		}
		return modified;
	}

		/**
		 * Always reports that nothing was modified and does not touch the configuration.
		 */
		public boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
			return false;
		}

	@Override
	protected IOption getOptionByValueType2(ITool tool, int valueType) throws DdscToolchainSettingsException {
		// For library paths on one of the two linker tools, the option is found by exact base ID.
		// Any other tool, any other value type, or a missing option falls through to the inherited
		// lookup.
		if (IOption.LIBRARY_PATHS == valueType) {
			// RZ C/C++ linkers keep user library paths in their own option IDs
			String optionId = LIBRARY_PATHS_OPTION_IDS.get(tool.getBaseId());
			if (optionId != null) {
				for (IOption option : tool.getOptions()) {
					if (option.getBaseId().equals(optionId)) {
						return option;
					}
				}
			}
		}
		return super.getOptionByValueType2(tool, valueType);
	}

	@Override
	public ProcessorOption getProcessor(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		// The returned string is the whole -mcpu entry, or "" if there is none, in which case no
		// key matches and the inherited lookup decides.
		String otherTargetFlags = getMcpuFromOtherTargetFlags(buildConfig);
		for (Entry<String, ProcessorOption> entry : PROCESSOR_OPTION_VALUES.entrySet()) {
			if (otherTargetFlags.contains(entry.getKey())) {
				return entry.getValue();
			}
		}
		return super.getProcessor(buildConfig);
	}

	@Override
	public boolean setProcessor(IBuildConfiguration buildConfig, ProcessorOption processor)
		throws DdscToolchainSettingsException {
		// The processor is stored even when nothing is written, so a later FPU or DSP change can
		// rebuild -mcpu for it.
		this.processor = processor;
		// When an explicit -mcpu entry already exists in other-target flags, the inherited
		// processor option is left alone and false is returned. The stored field is what later
		// drives adjustMcpu.
		if (!getMcpuFromOtherTargetFlags(buildConfig).contains(FLAG_OTHER_TARGET_MCPU)) {
			return super.setProcessor(buildConfig, processor);
		}
		return false;
	}

	/**
	 * Returns the first list entry starting with "-mcpu=" as a whole, such as
	 * "-mcpu=cortex-m33+nodsp", or "" when no entry has that prefix. A missing option is reported
	 * through checkNotNull2.
	 */
	private String getMcpuFromOtherTargetFlags(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();
		IOption otherTargetFlags = toolchain.getOptionBySuperClassId(OTHER_TARGET_FLAGS_OPTION_ID);
		checkNotNull2(otherTargetFlags, "Option '" + OTHER_TARGET_FLAGS_OPTION_ID//$NON-NLS-1$
			+ "' not found in toolchain '" + toolchain.getName() + "'");
		try {
			for (String otherTargetFlag : otherTargetFlags.getStringListValue()) {
				if (otherTargetFlag.startsWith(FLAG_OTHER_TARGET_MCPU)) {
					return otherTargetFlag;
				}
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(
				Status.error("Error getting the list of strings for option ID '" + otherTargetFlags.getId() + "'", e));
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean setFloatingPoint(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint)
		throws DdscToolchainSettingsException {
		// The value is recorded before delegating so adjustMcpu sees it. The -mcpu entry is only
		// rebuilt when the inherited setter reports a change.
		this.floatingPoint = floatingPoint;
		boolean modified = super.setFloatingPoint(buildConfig, floatingPoint);
		if (modified) {
			adjustMcpu(buildConfig);
		}
		return modified;
	}

	public boolean setDsp(IBuildConfiguration buildConfig, DspOption dsp) throws DdscToolchainSettingsException {
		boolean modified = false;
		// The comparison is against the state parsed from the current -mcpu entry, not the stored
		// field. A differing request is reported as a modification even when adjustMcpu ends up
		// writing nothing, for example while no processor has been recorded.
		if (dsp != getDsp(buildConfig)) {
			this.dsp = dsp;
			modified = true;

			adjustMcpu(buildConfig);
		}
		return modified;
	}

	public DspOption getDsp(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		// "+nodsp" anywhere in the -mcpu entry means NONE. Otherwise, including when there is no
		// -mcpu entry at all, DSP is reported.
		return (getMcpuFromOtherTargetFlags(buildConfig)
			.contains(DSP_EXTENSION_VALUES.get(DspOption.NONE))) ? DspOption.NONE : DspOption.DSP;
	}

	private void adjustMcpu(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();

		// Rewrites -mcpu when FP or DSP is disabled, or when the current -mcpu still carries a
		// disabling suffix. The fields used here hold the last values passed to the setters and
		// are null until those are called.
		String currentMcpu = getMcpuFromOtherTargetFlags(buildConfig);
		// The last two checks also let an entry that already carries "+nofp" or "+nodsp" be
		// rebuilt, so re-enabling a feature strips its suffix.
		if ((floatingPoint == FloatingPointOption.NONE) || (dsp == DspOption.NONE)
			|| currentMcpu.contains(FP_EXTENSION_VALUES.get(FpExtension.NONE))
			|| currentMcpu.contains(DSP_EXTENSION_VALUES.get(DspOption.NONE))) {
			// Only the two processors known to this class are rewritten. A null or other processor
			// leaves both options untouched.
			if ((processor == ProcessorOption.CORTEX_M33) || (processor == ProcessorOption.CORTEX_M4)) {
				// Revert processor option
				IOption targetFamily = toolchain
					.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.base.arm.target.family"); //$NON-NLS-1$
				// The target family is set to its default value so that the explicit -mcpu flag
				// written below carries the processor choice.
				IOption result = ManagedBuildManager.setOption(config, toolchain, targetFamily,
					"ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.default"); //$NON-NLS-1$
				checkNotNull2(result, "Error setting processor option value '" + targetFamily + "'");

				// Add appropriate other target flags.
				StringBuilder extensions = new StringBuilder();
				if (processor == ProcessorOption.CORTEX_M33) {
					// The DSP suffix only applies to CORTEX_M33. When setDsp has not been called
					// yet, the state currently encoded in the flags is kept. For example, dsp NONE
					// with floatingPoint NONE gives "+nodsp+nofp".
					extensions.append(DSP_EXTENSION_VALUES.get((dsp != null) ? dsp : getDsp(buildConfig)));
				}
				if (floatingPoint == FloatingPointOption.NONE) {
					extensions.append(FP_EXTENSION_VALUES.get(FpExtension.NONE));
				}

				// Only the text after the last '.' of the processor value is used as the CPU name.
				// A value with no dot is used whole, since lastIndexOf returns -1.
				String mcpuProcessorValue = getProcessorValue(processor);

				IOption otherTargetFlags = toolchain.getOptionBySuperClassId(OTHER_TARGET_FLAGS_OPTION_ID);
				// The whole other-target-flags list is replaced by this single-element array, so
				// any other entries in that list are not carried over.
				IOption result1 = ManagedBuildManager.setOption(config, toolchain, otherTargetFlags,
					new String[] { FLAG_OTHER_TARGET_MCPU + mcpuProcessorValue.substring(
						mcpuProcessorValue.lastIndexOf('.') + 1, mcpuProcessorValue.length()) + extensions });
				checkNotNull2(result1,
					"Error setting other target flags option value '" + otherTargetFlags + "'");
			}
		}
	}

	/**
	 * Adds a flag to, or removes it from, the other-compiler-flags list of every C and C++
	 * compiler tool at the root folder level. Adding skips a flag that is already present.
	 */
	protected boolean modifyCompilerFlag(IBuildConfiguration buildConfig, String compilerFlag, boolean add)
		throws DdscToolchainSettingsException {
		// modified is not reset for each tool, so once one tool has changed, every later tool's
		// list is written back as well, even if unchanged.
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(COMPILER_RZ_C)));
		tools.addAll(Arrays.asList(config.getToolsBySuperClassId(COMPILER_RZ_CPP)));
		for (ITool tool : tools) {
			IOption otherCompilerFlags = tool.getOptionBySuperClassId(OTHER_COMPILER_FLAGS_OPTION_ID);
			checkNotNull2(otherCompilerFlags,
				"Option '" + OTHER_COMPILER_FLAGS_OPTION_ID + "' not found in tool '" + tool.getName() + "'");
			try {
				List<String> optionList = new ArrayList<>(Arrays.asList(otherCompilerFlags.getStringListValue()));
				if (add) {
					if (!optionList.contains(compilerFlag)) {
						optionList.add(compilerFlag);
						modified = true;
					}
				} else {
					if (optionList.contains(compilerFlag)) {
						// List.remove drops only the first occurrence, so a duplicated flag leaves
						// one copy behind.
						modified = optionList.remove(compilerFlag);
					}
				}

				if (modified) {
					String[] options = optionList.toArray(new String[] {});
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, otherCompilerFlags,
						options);
					checkNotNull2(result,
						"Error modifying compiler flag for build configuration '" + buildConfig + "'");
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
					"Error getting string value for option ID '" + otherCompilerFlags.getId() + "'", e));
			}
		}
		return modified;
	}

	/**
	 * Works like modifyCompilerFlag, but reads and writes the compiler tools of the given folder
	 * info, so the change applies to that folder rather than the configuration root.
	 */
	protected boolean modifyCompilerFlagByFolder(IConfiguration config, IFolderInfo projectFolderInfo,
		String compilerFlag, boolean add) throws DdscToolchainSettingsException {
		boolean modified = false;
		// A null flag returns false before any tool is read, so nothing is ever written for it.
		if (compilerFlag == null) {
			return false;
		}
		List<ITool> tools = new ArrayList<>();
		tools.addAll(Arrays.asList(projectFolderInfo.getToolsBySuperClassId(COMPILER_RZ_C)));
		tools.addAll(Arrays.asList(projectFolderInfo.getToolsBySuperClassId(COMPILER_RZ_CPP)));
		for (ITool tool : tools) {
			IOption otherCompilerFlags = tool.getOptionBySuperClassId(OTHER_COMPILER_FLAGS_OPTION_ID);
			checkNotNull2(otherCompilerFlags,
				"Option '" + OTHER_COMPILER_FLAGS_OPTION_ID + "' not found in tool '" + tool.getName() + "'");
			try {
				List<String> optionList = new ArrayList<>(Arrays.asList(otherCompilerFlags.getStringListValue()));
				if (add) {
					if (!optionList.contains(compilerFlag)) {
						optionList.add(compilerFlag);
						modified = true;
					}
				} else {
					if (optionList.contains(compilerFlag)) {
						modified = optionList.remove(compilerFlag);
					}
				}

				if (modified) {
					String[] options = optionList.toArray(new String[] {});
					IOption result = ManagedBuildManager.setOption(projectFolderInfo, tool, otherCompilerFlags,
						options);
					checkNotNull2(result,
						"Error modifying compiler flag for build configuration '" + config + "'");
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(Status.error(
					"Error getting string value for option ID '" + otherCompilerFlags.getId() + "'", e));
			}
		}
		return modified;
	}


	/**
	 * A null device is ignored. The device-name option is only written when the new name differs
	 * from the stored string, and the return value tells whether it was.
	 */
	public boolean setDevice(IBuildConfiguration buildConfig, String device) throws DdscToolchainSettingsException {
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		IToolChain toolchain = config.getToolChain();

		IOption option = toolchain.getOptionBySuperClassId(TARGET_DEVICE_NAME_ID);
		checkNotNull2(option, "Option '" + TARGET_DEVICE_NAME_ID + "' not found in toolchain '"
			+ toolchain.getName() + "'"); //$NON-NLS-1$

		try {
			if (device != null) {
				if (!device.equals(option.getStringValue())) {
					IOption result = ManagedBuildManager.setOption(config, toolchain, option, device);
					checkNotNull2(result, "Error setting device name option value '" + device + "'"); //$NON-NLS-1$
					modified = true;
				}
			}
		} catch (BuildException e) {
			throw new DdscToolchainSettingsException(Status.error(
				"Error getting the for option ID '" + TARGET_DEVICE_NAME_ID + "'", e));
		}
		return modified;
	}

	public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive)
		throws DdscToolchainSettingsException {
		// The library-files option IDs of this class are passed in so that subclasses can reuse
		// setLibraryFileOption with their own maps.
		return setLibraryFileOption(buildConfig, libraryFile, LIBRARY_FILES_OPTION_IDS, wholeArchive);
	}

	protected boolean setLibraryFileOption(IBuildConfiguration buildConfig, String libraryFile,
		Map<String, String> libraryFilesOptionIds, boolean wholeArchive) throws DdscToolchainSettingsException {
		boolean modified = false;
		String libraryName;

		// Without whole-archive, the library name goes into each mapped tool's user-defined
		// library files list. With whole-archive, it goes into the other-linker-flags list wrapped
		// in whole-archive switches.
		if (wholeArchive == false) {
			libraryName = getLibraryName(libraryFile);
			IConfiguration config = getConfiguration2(buildConfig);
			for (ITool tool : config.getFilteredTools()) {
				// getOption returns null for any filtered tool that is not a mapped linker, so
				// only those linkers are changed.
				IOption option = getOption(tool, libraryFilesOptionIds);
				if (option != null) {
					try {
						// The basic list value is used here, and an already listed name is not
						// added twice.
						String[] libraries = option.getBasicStringListValue();
						List<String> pathsList = new ArrayList<>(Arrays.asList(libraries));
						if (!pathsList.contains(libraryName)) {
							pathsList.add(libraryName);
							IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								pathsList.toArray(new String[pathsList.size()]));
							checkNotNull2(result, "Error adding library file '" + libraryFile
								+ "' for build configuration '" + buildConfig + "'");
							modified = true;
						}
					} catch (BuildException e) {
						throw new DdscToolchainSettingsException(
							Status.error("Error getting User define archive (library) files for option ID '"
								+ option.getId() + "'", e));
					}
				}
			}
		} else {
			// whole archive
			libraryName = getLibraryName(libraryFile);
			// The pattern matches an entry holding "-l" plus the name as a whitespace-delimited
			// token, so for the name foo, "-lfoobar" does not count as present but "-l foo" does.
			final Pattern pattern = Pattern.compile("(.*\\s)?-l\\s*" + Pattern.quote(libraryName) + "(\\s.*)?"); //$NON-NLS-1$

			IConfiguration config = getConfiguration2(buildConfig);
			for (ITool tool : config.getFilteredTools()) {
				IOption option = tool.getOptionBySuperClassId(OTHER_LINKER_FLAGS_OPTION_ID);
				if (option != null) {
					try {
						List<String> values = new ArrayList<>(List.of(option.getStringListValue()));
						final boolean optionExist = values.stream().anyMatch(s -> pattern.matcher(s).matches());
						if (optionExist == false) {
							// For the name foo this appends "-Wl,--whole-archive -lfoo
							// -Wl,--no-whole-archive" as one list entry, which removeLibrary later
							// takes apart.
							values.add(String.format("-Wl,--whole-archive -l%s -Wl,--no-whole-archive", libraryName));
							IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								values.toArray(new String[0]));
							checkNotNull2(result, "Error adding whole archive '" + libraryFile
								+ "' for build configuration '" + buildConfig + "'");
							modified = true;
						}
					} catch (BuildException e) {
						throw new DdscToolchainSettingsException(
							Status.error("Error getting other linker flags for option ID '" + option.getId() + "'", e));
					}
				}
			}
		}
		return modified;
	}

	/**
	 * Returns the option whose base ID equals the one mapped for the tool's base ID, or null when
	 * the tool has no mapping or no option matches.
	 */
	private IOption getOption(ITool tool, Map<String, String> optIDS) {
		String optionId = optIDS.get(tool.getBaseId());
		if (optionId != null) {
			for (IOption option : tool.getOptions()) {
				if (optionId.equals(option.getBaseId())) {
					return (option);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	@Override
	public boolean removeLibrary2(IBuildConfiguration buildConfig, String libraryFile)
		throws DdscToolchainSettingsException {
		// Remove library by user define and/or other linker flags.
		boolean modified = false;
		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Both the other-linker-flags entry and the user-defined option are cleaned for each
			// tool.
			modified |= removeLibraryOtherLinkerOption(tool, libraryFile, buildConfig, config)
				| removeLibraryUserDefineOption(tool, libraryFile, buildConfig, config);
		}
		// The inherited removal is evaluated first in the || expression, so it always runs
		// whatever this class already removed.
		return super.removeLibrary2(buildConfig, libraryFile) || modified;
	}

	private boolean removeLibraryOtherLinkerOption(ITool tool, String libraryFile, IBuildConfiguration buildConfig,
		IConfiguration config) throws DdscToolchainSettingsException {

		Boolean modified = false;
		String libraryName = getLibraryName(libraryFile);
		// This is the same token pattern used when adding a whole-archive entry, so it finds
		// entries created by setLibraryFileOption.
		final Pattern pattern = Pattern.compile("(.*\\s)?-l\\s*" + Pattern.quote(libraryName) + "(\\s.*)?"); //$NON-NLS-1$
		IOption option = tool.getOptionBySuperClassId(OTHER_LINKER_FLAGS_OPTION_ID);
		if (option != null) {
			try {
				List<String> values = new ArrayList<>(List.of(option.getStringListValue()));
				if (removeLibrary(values, pattern)) {
					// An entry that held only the whole-archive wrapper ends up blank after
					// removeLibrary and is dropped here rather than stored as an empty flag.
					values.removeIf(String::isBlank);
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
						values.toArray(new String[0]));
					checkNotNull2(result,
						"Error removing whole archive '" + libraryFile + "' for build configuration '" + buildConfig
							+ "'");
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(
					Status.error("Error getting other linker flags for option ID '" + option.getId() + "'", e));
			}
		}
		return modified;
	}

	/**
	 * Rebuilds each matching entry from the text before and after the "-l" token, then collapses a
	 * leftover empty whole-archive pair. For "-Wl,--whole-archive -lfoo -Wl,--no-whole-archive",
	 * the groups give "-Wl,--whole-archive   -Wl,--no-whole-archive", which the replaceAll turns
	 * into " ".
	 */
	private boolean removeLibrary(List<String> optionValues, Pattern optionPattern) {
		boolean valueChanged = false;

		for (int i = 0; i < optionValues.size(); i++) {
			String value = optionValues.get(i);
			Matcher matcher = optionPattern.matcher(value);
			if (matcher.matches()) {
				// Null groups, when the token starts or ends the entry, become empty strings. For
				// "-lbar -lfoo" this gives "-lbar  " with spaces left over.
				String newValue = String.format("%s %s", Objects.toString(matcher.group(1), ""),
					Objects.toString(matcher.group(2), ""));
				newValue = newValue.replaceAll("\\s*-Wl,--whole-archive\\s+-Wl,--no-whole-archive\\s*", " ");

				// Only entries whose text really changed mark the list as modified, which the
				// caller uses to decide whether to write the option.
				if (!newValue.equals(value)) {
					optionValues.set(i, newValue);
					valueChanged = true;
				}
			}
		}
		return valueChanged;
	}

	protected boolean removeLibraryUserDefineOption(ITool tool, String libraryFile, IBuildConfiguration buildConfig,
		IConfiguration config) throws DdscToolchainSettingsException {
		// Uses this class's library-files option IDs. Subclasses can call the five-argument
		// overload with their own map.
		return removeLibraryUserDefineOption(tool, libraryFile, buildConfig, config, LIBRARY_FILES_OPTION_IDS);
	}

	/**
	 * Removes the library from the user-defined library files option of the given tool, so that subclasses can pass
	 * their own option IDs
	 */
	protected boolean removeLibraryUserDefineOption(ITool tool, String libraryFile,
		IBuildConfiguration buildConfig, IConfiguration config, Map<String, String> libFilesOptionIds)
		throws DdscToolchainSettingsException {

		boolean modified = false;
		String libraryName = getLibraryName(libraryFile);
		IOption option = getOption(tool, libFilesOptionIds);
		if (option != null) {
			try {
				String[] libraries = option.getBasicStringListValue();
				List<String> pathsList = new ArrayList<>(Arrays.asList(libraries));
				// List.remove drops only the first matching name, so a name listed twice stays in
				// the option once.
				if (pathsList.contains(libraryName)) {
					pathsList.remove(libraryName);
					IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
						pathsList.toArray(new String[pathsList.size()]));
					checkNotNull2(result, "Error removing library '" + libraryFile
						+ "' for build configuration '" + buildConfig + "'");
					modified = true;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(
					Status.error("Error getting User define archive (library) files for option ID '"
						+ option.getId() + "'", e));
			}
		}
		return modified;
	}
}
