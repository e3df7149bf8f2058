/*
 * Supplies GCC-specific values for CMake generation. It sets per-configuration optimisation flags,
 * option templates with their default option lists, FPU choices per Cortex core, and fixed strings
 * for the toolchain file, IntelliSense mode, compiler path and clangd driver. The class holds no
 * state, and the factory shares one instance of it.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.build.BuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.util.List;
import java.util.Map;

public class ToolchainGccCMakeGenerator implements IToolchainCMakeGenerator {

	private static final String OBJECT_COPY_OUTPUT_FORMAT = "srec"; //$NON-NLS-1$
	private static final String CMAKE_TC_FILE = "cmake/gcc.cmake"; //$NON-NLS-1$
	private static final String INTELLISENSE_MODE = "gcc-arm"; //$NON-NLS-1$
	/**
	 * The ${env:...} placeholders stay literal here; their variable is the one named by
	 * TOOLCHAIN_PATH_VAR_NAME.
	 */
	private static final String VSCODE_COMPILER = "${env:ARM_GCC_TOOLCHAIN_PATH}/arm-none-eabi-gcc"; //$NON-NLS-1$
	private static final String CLANGD_QUERY_DRIVER = "--query-driver=${env:ARM_GCC_TOOLCHAIN_PATH}*"; //$NON-NLS-1$

	/**
	 * Must stay the same as the variable name inside VSCODE_COMPILER and CLANGD_QUERY_DRIVER.
	 */
	private static final String TOOLCHAIN_PATH_VAR_NAME = "ARM_GCC_TOOLCHAIN_PATH"; //$NON-NLS-1$

	@Override
	public void setBuildConfigFlags(IIdeProjectGenSettings ideProjectGenSettings, Map<String, String> modelMap) {
		modelMap.put("RASC_RELEASE_FLAGS", "-O2"); //$NON-NLS-1$  //$NON-NLS-2$
		modelMap.put("RASC_MIN_SIZE_RELEASE_FLAGS", "-Os"); //$NON-NLS-1$  //$NON-NLS-2$
		modelMap.put("RASC_RELEASE_WITH_DEBUG_INFO", "-g;-O2"); //$NON-NLS-1$  //$NON-NLS-2$
		// Calling equals on the literal keeps a null family id from throwing.
		if ("ra".equals(ideProjectGenSettings.getDdscProject().getDeviceFamilyContext().getFamilyId())) //$NON-NLS-1$
		{
			modelMap.put("RASC_DEBUG_FLAGS", "-g;-O2"); //$NON-NLS-1$  //$NON-NLS-2$
		}
		else
		{
			modelMap.put("RASC_DEBUG_FLAGS", "-g;-Og"); //$NON-NLS-1$  //$NON-NLS-2$
		}
		// Overwrite for cpu R7FA0E1
		if (ideProjectGenSettings.getTargetDevice().startsWith("R7FA0E1")) //$NON-NLS-1$
		{
			modelMap.put("RASC_DEBUG_FLAGS", "-g;-Oz"); //$NON-NLS-1$  //$NON-NLS-2$
		}
	}

	@Override
	public List<IBuildCommandOption> getBuildCommandOptions(IIdeProjectGenSettings settings) {
		// When the pruned script path is null or blank, no -T option is emitted.
		String linkerScriptPath = CMakeRegeneratedFilesFactory.pruneWorkspaceVariables(settings.getDdscProjectBuildInformation().getLinkerScript());
		StringBuilder linkerOptions = new StringBuilder();
		// Order of linker options: -mthumb, optional script, gc-sections, map file, optional
		// secure import library, nano specs. For example, script "x.ld" on a non-secure project
		// gives
		// "-mthumb;-T;x.ld;-Wl,--gc-sections;-Wl,-Map,${CMAKE_CURRENT_BINARY_DIR}/${PROJECT_NAME}.map;--specs=nano.specs".
		linkerOptions.append("-mthumb"); //$NON-NLS-1$
		if (linkerScriptPath != null && !linkerScriptPath.isBlank()) {
			linkerOptions
				.append(";-T;") //$NON-NLS-1$
				.append(linkerScriptPath);
		}
		linkerOptions
				.append(";-Wl,--gc-sections;" + //$NON-NLS-1$
						"-Wl,-Map,${CMAKE_CURRENT_BINARY_DIR}/${PROJECT_NAME}.map"); //$NON-NLS-1$
		final String secureOutputFile = "${CMAKE_CURRENT_BINARY_DIR}/secure.o"; //$NON-NLS-1$
		// Secure projects also export their CMSE import library to secure.o in the build
		// directory.
		if (settings.getDdscProject().isSecureProject())
		{
			linkerOptions.append(";-Wl,--cmse-implib;" + // call gateways
					"-Wl,--out-implib=" + secureOutputFile); //$NON-NLS-1$
		}
		linkerOptions.append(";--specs=nano.specs"); //$NON-NLS-1$

		// Each option key pairs with a format whose %s takes the option value; the two BOOLEAN
		// entries carry a fixed flag, and the default lists are single semicolon-joined strings.
		return List.of(
				new BuildCommandOption("cpuFamily", "-mcpu=%s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("floatAbi", "-mfloat-abi=%s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("mfpu", "-mfpu=%s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("optimisationLevel", "-O%s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("linkerOutputPath", "-o %s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("debugSymbols", "-g", IBuildCommandOption.Type.BOOLEAN), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("cmse", "-mcmse", IBuildCommandOption.Type.BOOLEAN), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("defaultWarnings",
						"-Wunused;" + //$NON-NLS-1$
						"-Wuninitialized;" + //$NON-NLS-1$
						"-Wall;" + //$NON-NLS-1$
						"-Wextra;" + //$NON-NLS-1$
						"-Wmissing-declarations;" + //$NON-NLS-1$ //
						"-Wconversion;" + //$NON-NLS-1$
						"-Wpointer-arith;" + //$NON-NLS-1$
						"-Wshadow;" + //$NON-NLS-1$
						"-Wlogical-op;" + //$NON-NLS-1$
						"-Waggregate-return;" + //$NON-NLS-1$
						"-Wfloat-equal"), //$NON-NLS-1$
				new BuildCommandOption("defaultFlags", "-fmessage-length=0;-fsigned-char;-ffunction-sections;-fdata-sections"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("defaultCOptions", "-mthumb;-std=c99;-MMD;-MP"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("defaultCppOptions", "-mthumb;-std=c++11;-MMD;-MP"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("defaultAsmOptions", "-mthumb;-x assembler-with-cpp;-MMD;-MP"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultLinkerOptions", linkerOptions.toString()) //$NON-NLS-1$
		);
	}

	@Override
	public void applyFpuOptions(String targetArchitecture, Map<String, String> initialOptions) {
		// put overwrites any existing entry. For example, "cortex-m33" sets floatAbi=hard and
		// mfpu=fpv5-sp-d16. cortex-m85 sets only floatAbi, so an existing mfpu stays. cortex-m23
		// and unknown cores leave the map unchanged.
		switch (targetArchitecture) {
		case "cortex-m85": //$NON-NLS-1$
			initialOptions.put("floatAbi", "hard"); //$NON-NLS-1$  //$NON-NLS-2$
			break;
		case "cortex-m33": //$NON-NLS-1$
			initialOptions.put("floatAbi", "hard"); //$NON-NLS-1$  //$NON-NLS-2$
			initialOptions.put("mfpu", "fpv5-sp-d16"); //$NON-NLS-1$  //$NON-NLS-2$
			break;
		case "cortex-m23": //$NON-NLS-1$
			// No floatAbi or mfpu options for Cortex-M23
			break;
		case "cortex-m4": //$NON-NLS-1$
			initialOptions.put("floatAbi", "hard"); //$NON-NLS-1$  //$NON-NLS-2$
			initialOptions.put("mfpu", "fpv4-sp-d16"); //$NON-NLS-1$  //$NON-NLS-2$
			break;
		default:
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

	@Override
	public String getIntelliSenseMode() {
		return INTELLISENSE_MODE;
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
	public String getToolchainPathVariableName() {
		return TOOLCHAIN_PATH_VAR_NAME;
	}

}
