/*
 * Supplies the IAR flags, file names and build options for RH850 targets in the CMake project.
 * setBuildConfigFlags writes fixed flags for each build type, with no branch on device or family.
 * postProcessModelMap then reworks the finished flag strings in the model map, removing "rh850"
 * from --core items in the compile flags and dropping --core items from the linker flags.
 * getBuildCommandOptions fixes the data model and FPU inside the default option strings instead of
 * using an mfpu key, which is why applyFpuOptions does nothing.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.build.BuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * RH850 with IAR toolchain for CMake.
 */
public class ToolchainRh850IarCMakeGenerator implements IToolchainCMakeGenerator {

	private static final String OBJECT_COPY_OUTPUT_FORMAT = "srec_iar_rh850"; //$NON-NLS-1$
	private static final String CMAKE_TC_FILE = "cmake/iar_rh850.cmake"; //$NON-NLS-1$
	private static final String VSCODE_COMPILER = "${env:RH850_IAR_RH850_TOOLCHAIN_PATH}/iccrh850"; //$NON-NLS-1$
	private static final String CLANGD_QUERY_DRIVER = "--query-driver=${env:RH850_IAR_RH850_TOOLCHAIN_PATH}*"; //$NON-NLS-1$
	private static final String CMAKE_TC_FILE_NAME = "iar_rh850.cmake"; //$NON-NLS-1$
	private static final String TOOLCHAIN_PATH_VAR_NAME = "RH850_IAR_RH850_TOOLCHAIN_PATH"; //$NON-NLS-1$

	/**
	 * The debug entry uses -On and also turns off each listed optimisation one by one. Min-size
	 * release adds --no_scheduling to -Ohz.
	 */
	@Override
	public void setBuildConfigFlags(IIdeProjectGenSettings settings, Map<String, String> modelMap) {
		modelMap.put("RASC_RELEASE_FLAGS", "-Oh"); //$NON-NLS-1$ //$NON-NLS-2$
		modelMap.put("RASC_MIN_SIZE_RELEASE_FLAGS", "-Ohz;--no_scheduling"); //$NON-NLS-1$ //$NON-NLS-2$
		modelMap.put("RASC_RELEASE_WITH_DEBUG_INFO", "--debug;-Oh"); //$NON-NLS-1$ //$NON-NLS-2$
		modelMap.put("RASC_DEBUG_FLAGS", "--debug;-On;--no_cse;--no_unroll;--no_inline;--no_code_motion;--no_tbaa;--no_cross_call;--no_scheduling;--no_clustering"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Changes the three compile keys and the linker key in place, and skips keys that are absent
	 * or blank. Each value is split on ';', changed item by item, then joined with ';'.
	 * String.split drops trailing empty items, so a trailing ';' is lost.
	 */
	@Override
	public void postProcessModelMap(Map<String, String> modelMap) {
		// Strip the "rh850" prefix from --core options and drop --core options from the linker flags
		final var targetFlagKeys = Arrays.asList("RASC_CMAKE_C_FLAGS", //$NON-NLS-1$
				"RASC_CMAKE_CXX_FLAGS", "RASC_CMAKE_ASM_FLAGS"); //$NON-NLS-1$ //$NON-NLS-2$

		for (String flagKey: targetFlagKeys) {
			final String flagContent = modelMap.get(flagKey);
			if (null != flagContent && !flagContent.isBlank()) {
				final List<String> flagItems = Arrays.asList(flagContent.split(";")); //$NON-NLS-1$
				// replace removes every "rh850" in a matching item, not only the first, e.g.
				// "--core=rh850g3kh" becomes "--core=g3kh". Items that don't start with
				// "--core=rh850" pass through unchanged.
				final List<String> updateFlagItems = flagItems.stream()
						.map(item -> item.startsWith("--core=rh850") ? item.replace("rh850", "") : item) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.collect(Collectors.toList());
				modelMap.put(flagKey, String.join(";", updateFlagItems)); //$NON-NLS-1$
			}
		}

		final var linkerFlagKey = "RASC_CMAKE_EXE_LINKER_FLAGS"; //$NON-NLS-1$
		final String linkerContent = modelMap.get(linkerFlagKey);
		if (null != linkerContent && !linkerContent.isBlank()) {
			final List<String> linkerItems = Arrays.asList(linkerContent.split(";")); //$NON-NLS-1$
			// Every --core= item is removed whatever core it names, e.g. "a;--core=g3k;b" becomes
			// "a;b".
			final List<String> linkerUpdateItems = linkerItems.stream()
					.filter(item -> !item.startsWith("--core=")) //$NON-NLS-1$
					.collect(Collectors.toList());
			modelMap.put(linkerFlagKey, String.join(";", linkerUpdateItems)); //$NON-NLS-1$
		}
	}
	
	/**
	 * With no script the result is
	 * "${RH850_CMAKE_LINKER_FLAGS};${CMAKE_EXE_LINKER_FLAGS};--map=${CMAKE_PROJECT_NAME}.map".
	 * With a script the string starts with ';', and the trailing ';' after --config_search
	 * separates it from the RH850 flags. The map file name has no directory part.
	 */
	@Override
	public List<IBuildCommandOption> getBuildCommandOptions(IIdeProjectGenSettings settings) {

	    final String linkerScriptPath = CMakeRegeneratedFilesFactory.pruneWorkspaceVariables(settings.getDdscProjectBuildInformation().getLinkerScript());

	    final var linkerOptions = new StringBuilder();
	    if (null != linkerScriptPath && !linkerScriptPath.isBlank()) {
		    linkerOptions.append(";--config=${CMAKE_CURRENT_SOURCE_DIR}/").append(linkerScriptPath); //$NON-NLS-1$
		    linkerOptions.append(";--config_search=${CMAKE_CURRENT_SOURCE_DIR};"); //$NON-NLS-1$
	    }
		linkerOptions.append("${RH850_CMAKE_LINKER_FLAGS};"); //$NON-NLS-1$
		linkerOptions.append("${CMAKE_EXE_LINKER_FLAGS};").append("--map=${CMAKE_PROJECT_NAME}.map"); //$NON-NLS-1$ //$NON-NLS-2$

		// Unlike the ARM generators there is no mfpu or FPU key. --fpu=double and the large data
		// model are fixed in the C and assembler defaults, and the assembler list starts with
		// ${CMAKE_ASM_FLAGS}.
		return List.of(
				new BuildCommandOption("cpuFamily", "--core=%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("optimisationLevel", "-O%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("debugSymbols", "--debug", IBuildCommandOption.Type.BOOLEAN), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultWarnings", "--warnings_are_errors"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultCOptions", //$NON-NLS-1$
						"--data_model;large;--fpu=double;--no_bit_instructions;--lock_global_pointer_regs=0;--char_is_signed;--no_clustering;--dlib_config=full;-e;--diag_suppress=Pa050"), //$NON-NLS-1$
				new BuildCommandOption("defaultCppOptions", //$NON-NLS-1$
						"--warn_about_c_style_casts;--char_is_signed;--no_clustering;--c++;--dlib_config=full;-e;--diag_suppress=Pa050"), //$NON-NLS-1$
				new BuildCommandOption("defaultAsmOptions", "${CMAKE_ASM_FLAGS};--data_model;large;--fpu=double;--double=64"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultLinkerOptions", linkerOptions.toString()) //$NON-NLS-1$
	    );

	}

	@Override
	public String getObjectCopyOutputFormat() {
		return OBJECT_COPY_OUTPUT_FORMAT;
	}

	@Override
	public String getToolchainFilePath() {
		return CMAKE_TC_FILE;
	}

	/**
	 * Returns null, so no IntelliSense mode is given.
	 */
	@Override
	public String getIntelliSenseMode() {
		return null;
	}

	@Override
	public String getVSCodeCompilerPath() {
		return VSCODE_COMPILER;
	}

	@Override
	public String getClangdQueryDriver() {
		return CLANGD_QUERY_DRIVER;
	}

	@Override
	public void applyFpuOptions(String targetArchitecture, Map<String, String> initialOptions) {
		// no options needed for this toolchain
	}

	@Override
	public String getCMakeToolchainFileName() {
		return CMAKE_TC_FILE_NAME;
	}

	@Override
	public String getToolchainPathVariableName() {
		return TOOLCHAIN_PATH_VAR_NAME;
	}
	
	/**
	 * Returns "E2" whether webUsb is true or false.
	 */
	@Override
	public String getVSCodeDebugType(boolean webUsb) {
		return "E2"; //$NON-NLS-1$
	}
}
