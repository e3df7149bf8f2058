/*
 * Supplies the ARM LLVM (clang) compiler and linker flag strings and the fixed names that the
 * CMake project generation needs for this toolchain. setBuildConfigFlags fills the per-build-type
 * keys in the caller's model map, and getBuildCommandOptions maps option keys to flag patterns and
 * builds the linker list from the project's linker script. applyFpuOptions puts floatAbi and mfpu
 * values under the same keys that the floatAbi and mfpu patterns use. Lists are separated by
 * semicolons, and nothing is kept between calls.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.build.BuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.util.List;
import java.util.Map;

/**
 * ARM LLVM toolchain for CMake.
 */
public class ToolchainLlvmCMakeGenerator implements IToolchainCMakeGenerator {

	private static final String OBJECT_COPY_OUTPUT_FORMAT = "ihex"; //$NON-NLS-1$
	private static final String CMAKE_TC_FILE = "cmake/llvm.cmake"; //$NON-NLS-1$
	private static final String INTELLISENSE_MODE = "clang-arm"; //$NON-NLS-1$
	/**
	 * Resolved through the ARM_LLVM_TOOLCHAIN_PATH environment variable using VS Code's ${env:...}
	 * syntax, the same name as TOOLCHAIN_PATH_VAR_NAME.
	 */
	private static final String VSCODE_COMPILER = "${env:ARM_LLVM_TOOLCHAIN_PATH}/clang"; //$NON-NLS-1$
	private static final String CLANGD_QUERY_DRIVER = "--query-driver=${env:ARM_LLVM_TOOLCHAIN_PATH}*"; //$NON-NLS-1$
	private static final String TOOLCHAIN_PATH_VAR_NAME = "ARM_LLVM_TOOLCHAIN_PATH"; //$NON-NLS-1$

	/**
	 * Overwrites the four RASC_* keys. Debug flags are set in two steps: family "ra" gives -O2 and
	 * any other family gives -Og, then a device name starting with R7FA0E1 replaces either with
	 * "-g;-Oz". So an R7FA0E1 part always ends with -Oz, whatever its family.
	 */
	@Override
	public void setBuildConfigFlags(IIdeProjectGenSettings ideProjectGenSettings, Map<String, String> modelMap) {
		modelMap.put("RASC_RELEASE_FLAGS", "-O2"); //$NON-NLS-1$ //$NON-NLS-2$
		modelMap.put("RASC_MIN_SIZE_RELEASE_FLAGS", "-Os"); //$NON-NLS-1$ //$NON-NLS-2$
		modelMap.put("RASC_RELEASE_WITH_DEBUG_INFO", "-g;-O2"); //$NON-NLS-1$ //$NON-NLS-2$
		if ("ra".equals(ideProjectGenSettings.getDdscProject().getDeviceFamilyContext().getFamilyId())) //$NON-NLS-1$
		{
			modelMap.put("RASC_DEBUG_FLAGS", "-g;-O2"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			modelMap.put("RASC_DEBUG_FLAGS", "-g;-Og"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (ideProjectGenSettings.getTargetDevice().startsWith("R7FA0E1")) { //$NON-NLS-1$
			modelMap.put("RASC_DEBUG_FLAGS", "-g;-Oz"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * The linker list always begins with the arm-none-eabi target, thumb and little-endian,
	 * because the clang driver needs the target when linking. The script path goes after -T as
	 * pruned, with no source-directory prefix. Map output, section garbage collection, a
	 * cross-reference table and --icf=none are always appended.
	 */
	@Override
	public List<IBuildCommandOption> getBuildCommandOptions(IIdeProjectGenSettings settings) {

		final String linkerScriptPath = CMakeRegeneratedFilesFactory.pruneWorkspaceVariables(settings.getDdscProjectBuildInformation().getLinkerScript());

	    final var linkerOptions = new StringBuilder();
	    linkerOptions.append("--target=arm-none-eabi;-mthumb;-mlittle-endian"); //$NON-NLS-1$

	    if (null != linkerScriptPath && !linkerScriptPath.isBlank()) {
		    linkerOptions.append(";-T;").append(linkerScriptPath); //$NON-NLS-1$
	    }
		linkerOptions.append(";-Wl,-Map=${CMAKE_CURRENT_BINARY_DIR}/${PROJECT_NAME}.map;-Wl,--gc-sections;-Wl,--cref;-Wl,--icf=none"); //$NON-NLS-1$
		final String secureOutputFile = "${CMAKE_CURRENT_BINARY_DIR}/secure.o"; //$NON-NLS-1$
		// Secure projects add --cmse-implib and write the import library to secure.o in the binary
		// directory through --out-implib.
		if (settings.getDdscProject().isSecureProject()) {
			linkerOptions.append(";-Wl,--cmse-implib;" + "-Wl,--out-implib" + "=" + secureOutputFile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// The cpuFamily pattern carries --target=arm-none-eabi too, so the compile commands also
		// name the target along with -mcpu. floatAbi and mfpu use the keys that applyFpuOptions
		// fills, and cmse is a BOOLEAN option like debugSymbols.
		return List.of(
				new BuildCommandOption("cpuFamily", "--target=arm-none-eabi;-mcpu=%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("floatAbi", "-mfloat-abi=%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("mfpu", "-mfpu=%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("optimisationLevel", "-O%s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("linkerOutputPath", "-o %s"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("debugSymbols", "-g3", IBuildCommandOption.Type.BOOLEAN), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("cmse", "-mcmse", IBuildCommandOption.Type.BOOLEAN), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultWarnings", "-Wunused;-Wuninitialized;-Wall;-Wextra;-Wmissing-declarations;-Wconversion;-Wpointer-arith;-Wshadow;-Waggregate-return;-Wno-parentheses-equality;-Wfloat-equal;-fshort-enums;-fno-unroll-loops"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultFlags", "-fmessage-length=0;-fsigned-char;-ffunction-sections;-fdata-sections"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultCOptions", "-mthumb;-mlittle-endian;-std=c99;-MP"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultCppOptions", "-mthumb;-mlittle-endian;-std=c++11;-MP"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultAsmOptions", "-mthumb;-mlittle-endian;-x assembler-with-cpp;-MP"), //$NON-NLS-1$ //$NON-NLS-2$
				new BuildCommandOption("defaultLinkerOptions", linkerOptions.toString()) //$NON-NLS-1$
	    );
	}


	/**
	 * A null architecture throws NullPointerException in the String switch. cortex-m4 and
	 * cortex-m33 get the hard float ABI plus fpv4-sp-d16 or fpv5-sp-d16. cortex-m85 gets only the
	 * hard ABI and no mfpu entry, and cortex-m23 or any unlisted core leaves the map unchanged.
	 */
	@Override
	public void applyFpuOptions(String targetArchitecture, Map<String, String> initialOptions) {
		switch (targetArchitecture) {
		case "cortex-m23": //$NON-NLS-1$
			// nothing to do
			break;
		case "cortex-m4": //$NON-NLS-1$
			initialOptions.put("floatAbi", "hard"); //$NON-NLS-1$ //$NON-NLS-2$
			initialOptions.put("mfpu", "fpv4-sp-d16"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "cortex-m33": //$NON-NLS-1$
			initialOptions.put("floatAbi", "hard"); //$NON-NLS-1$ //$NON-NLS-2$
			initialOptions.put("mfpu", "fpv5-sp-d16"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "cortex-m85": //$NON-NLS-1$
			initialOptions.put("floatAbi", "hard"); //$NON-NLS-1$ //$NON-NLS-2$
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
