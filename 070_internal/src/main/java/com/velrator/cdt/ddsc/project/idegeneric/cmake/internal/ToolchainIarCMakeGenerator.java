/*
 * Supplies the IAR ARM compiler and linker flag strings and the fixed file, path and format names
 * used to generate a CMake project. setBuildConfigFlags writes flags for each build type into the
 * caller's model map. getBuildCommandOptions pairs option keys with patterns and builds the linker
 * list from the project's linker script. applyFpuOptions adds an FPU value for known cores. Lists
 * are separated by semicolons, and the class keeps no state.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.build.BuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.util.List;
import java.util.Map;

/**
 * ARM IAR toolchain for CMake.
 */
public class ToolchainIarCMakeGenerator implements IToolchainCMakeGenerator {

	private static final String OBJECT_COPY_OUTPUT_FORMAT = "ihex_iar"; //$NON-NLS-1$
	private static final String CMAKE_TC_FILE = "cmake/iar.cmake"; //$NON-NLS-1$
	/**
	 * Uses VS Code's ${env:...} syntax, so the compiler is found through ARM_IAR_TOOLCHAIN_PATH,
	 * the same name that getToolchainPathVariableName returns.
	 */
	private static final String VSCODE_COMPILER = "${env:ARM_IAR_TOOLCHAIN_PATH}/iccarm"; //$NON-NLS-1$
	private static final String CLANGD_QUERY_DRIVER = "--query-driver=${env:ARM_IAR_TOOLCHAIN_PATH}*"; //$NON-NLS-1$
	private static final String CMAKE_TC_FILE_NAME = "iar.cmake"; //$NON-NLS-1$
	private static final String TOOLCHAIN_PATH_VAR_NAME = "ARM_IAR_TOOLCHAIN_PATH"; //$NON-NLS-1$

	/**
	 * Puts the four RASC_* keys, overwriting any earlier values. The debug flags are chosen in
	 * order: family id "ra" gives -Oh and any other family gives -Ol, then a target device
	 * starting with R7FA0E1 replaces either with -Ohz. For example, an ra-family R7FA0E1 device
	 * ends with "--debug;-Ohz".
	 */
	@Override
	public void setBuildConfigFlags(IIdeProjectGenSettings settings, Map<String, String> modelMap) {
		modelMap.put("RASC_RELEASE_FLAGS", "-Oh"); //$NON-NLS-1$ //$NON-NLS-2$
		modelMap.put("RASC_MIN_SIZE_RELEASE_FLAGS", "-Ohz"); //$NON-NLS-1$ //$NON-NLS-2$
		modelMap.put("RASC_RELEASE_WITH_DEBUG_INFO", "--debug;-Oh"); //$NON-NLS-1$ //$NON-NLS-2$
		if ("ra".equals(settings.getDdscProject().getDeviceFamilyContext().getFamilyId())) //$NON-NLS-1$
		{
			modelMap.put("RASC_DEBUG_FLAGS", "--debug;-Oh"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			modelMap.put("RASC_DEBUG_FLAGS", "--debug;-Ol"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (settings.getTargetDevice().startsWith("R7FA0E1")) { //$NON-NLS-1$
			modelMap.put("RASC_DEBUG_FLAGS", "--debug;-Ohz"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The linker list always starts with --vfe and ends with the map file in the CMake binary
	 * directory. The --config and --config_search pair is added only when the pruned script path
	 * is non-null and non-blank, and that path is taken relative to the CMake source directory.
	 */
	@Override
	public List<IBuildCommandOption> getBuildCommandOptions(IIdeProjectGenSettings settings) {
		final String linkerScriptPath = CMakeRegeneratedFilesFactory.pruneWorkspaceVariables(settings.getDdscProjectBuildInformation().getLinkerScript());

		final String secureOutputFile = "${CMAKE_CURRENT_BINARY_DIR}/secure.o"; //$NON-NLS-1$

		final var linkerOptions = new StringBuilder();
		linkerOptions.append("--vfe"); //$NON-NLS-1$
		if (null != linkerScriptPath && !linkerScriptPath.isBlank()) {
			linkerOptions.append(";--config=${CMAKE_CURRENT_SOURCE_DIR}/").append(linkerScriptPath); //$NON-NLS-1$
			linkerOptions.append(";--config_search=${CMAKE_CURRENT_SOURCE_DIR}"); //$NON-NLS-1$
		}
		linkerOptions.append(";--map=${CMAKE_CURRENT_BINARY_DIR}/${PROJECT_NAME}.map"); //$NON-NLS-1$

		// Secure projects also have the linker write the CMSE import library to secure.o in the
		// binary directory.
		if (settings.getDdscProject().isSecureProject()) {
			linkerOptions.append(";--import_cmse_lib_out=").append(secureOutputFile); //$NON-NLS-1$
		}

		return List.of(new BuildCommandOption("cpuFamily", "--cpu=%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("optimisationLevel", "-O%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("mfpu", "--fpu=%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("debugSymbols", "--debug", IBuildCommandOption.Type.BOOLEAN), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultWarnings", "--warnings_are_errors"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultCOptions", "--warn_about_c_style_casts;--char_is_signed;--no_clustering;--thumb;--dlib_config=full;-e;--diag_suppress=Pa050;--cmse"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultCppOptions", "--warn_about_c_style_casts;--char_is_signed;--no_clustering;--thumb;--c++;--dlib_config=full;-e;--diag_suppress=Pa050;--cmse"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultAsmOptions", "-ws;--thumb;--cmse"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultLinkerOptions", linkerOptions.toString())); //$NON-NLS-1$
	}

	/**
	 * The architecture must not be null, because a String switch throws NullPointerException on
	 * null. cortex-m23 and any unlisted core leave the map unchanged. cortex-m4 gets VFPv4_sp, and
	 * cortex-m33 and cortex-m85 get VFPv5_sp, stored under the same mfpu key as the --fpu=%s build
	 * option.
	 */
	@Override
	public void applyFpuOptions(String targetArchitecture, Map<String, String> initialOptions) {
		switch (targetArchitecture) {
		case "cortex-m23": //$NON-NLS-1$
			// nothing to do
			break;
		case "cortex-m4": //$NON-NLS-1$
			initialOptions.put("mfpu", "VFPv4_sp"); //$NON-NLS-1$
			break;
		case "cortex-m33", "cortex-m85": //$NON-NLS-1$ //$NON-NLS-2$
			initialOptions.put("mfpu", "VFPv5_sp"); //$NON-NLS-1$
			break;
		}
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
	 * Returns null, so no IntelliSense mode is given for this toolchain.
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
	public String getCMakeToolchainFileName() {
		return CMAKE_TC_FILE_NAME;
	}

	@Override
	public String getToolchainPathVariableName() {
		return TOOLCHAIN_PATH_VAR_NAME;
	}
}
