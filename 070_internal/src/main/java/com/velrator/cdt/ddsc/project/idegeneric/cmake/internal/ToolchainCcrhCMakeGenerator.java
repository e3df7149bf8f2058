package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.build.BuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.build.IBuildCommandOption;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * CMake generation settings for the Velrator CCRH compiler on RH850: hex object copy, .abs link
 * output and an E2 debug type.
 */
public class ToolchainCcrhCMakeGenerator implements IToolchainCMakeGenerator {

	private static final String OBJECT_COPY_OUTPUT_FORMAT = "hex"; //$NON-NLS-1$
	private static final String CMAKE_TC_FILE = "cmake/ccrh.cmake"; //$NON-NLS-1$
	private static final String INTELLISENSE_MODE = "gcc-x64"; //$NON-NLS-1$
	private static final String VSCODE_COMPILER = "${env:RH850_CCRH_TOOLCHAIN_PATH}/bin/ccrh"; //$NON-NLS-1$
	private static final String CLANGD_QUERY_DRIVER = "--query-driver=${env:RH850_CCRH_TOOLCHAIN_PATH}*"; //$NON-NLS-1$
	private static final String LINKER_OUTPUT_FILE = "${CMAKE_CURRENT_BINARY_DIR}/${PROJECT_NAME}.abs"; //$NON-NLS-1$
	private static final String VELRATOR_UTILITIES_TOOLS_FOLDER = "${command:velrator.utilities.folder}/tools"; //$NON-NLS-1$

	/**
	 * The server parameters are an id flag followed by a 64-character "F" string, passed as two
	 * separate list items.
	 */
	private static final List<String> VSCODE_SERVER_PARAMETERS = List.of("-uocdID=", "F".repeat(64)); //$NON-NLS-1$  //$NON-NLS-2$
	private static final String TOOLCHAIN_PATH_VAR_NAME = "RH850_CCRH_TOOLCHAIN_PATH"; //$NON-NLS-1$
	private static final String VSCODE_COMMAND_PROGRAM = "${command:cmake.launchTargetPath}"; //$NON-NLS-1$

	@Override
	public void setBuildConfigFlags(IIdeProjectGenSettings ideProjectGenSettings, Map<String, String> modelMap) {
		// -Ospeed    Optimize speed - globalize the optimizations and set the maximum optimization level
		modelMap.put("RASC_RELEASE_FLAGS", "-Ospeed"); //$NON-NLS-1$  //$NON-NLS-2$
		// -Osize      Optimize size
		modelMap.put("RASC_MIN_SIZE_RELEASE_FLAGS", "-Osize"); //$NON-NLS-1$  //$NON-NLS-2$
		// -g_line     Generate line number information
		// -g          Equivalent to specifying -gdwarf-4 -gdouble_impb -gdouble_expb -gfloat_impb -gfloat_expb -gline -gpointer_size -gprint_sfr
		// -Ospeed     Optimize speed - globalize the optimizations and set the maximum optimization level
		modelMap.put("RASC_RELEASE_WITH_DEBUG_INFO", "-g;-g_line;-Ospeed"); //$NON-NLS-1$  //$NON-NLS-2$
		// -g          Equivalent to specifying -gdwarf-4 -gdouble_impb -gdouble_expb -gfloat_impb -gfloat_expb -gline -gpointer_size -gprint_sfr
		// -g_line     Generate line number information
		// -Onothing   Optimize nothing
		modelMap.put("RASC_DEBUG_FLAGS", "-g;-g_line;-Onothing"); //$NON-NLS-1$  //$NON-NLS-2$
	}

	@Override
	public List<IBuildCommandOption> getBuildCommandOptions(IIdeProjectGenSettings settings) {
		// The workspace variables are pruned so the path can be joined to CMAKE_CURRENT_SOURCE_DIR
		// below.
		String linkerScriptPath = CMakeRegeneratedFilesFactory.pruneWorkspaceVariables(settings.getDdscProjectBuildInformation().getLinkerScript());
		StringBuilder linkerOptions = new StringBuilder();
		// CMake option lists are ";"-separated. The trailing ";" lets the linker-script option be
		// appended directly, and it leaves an empty last item when there is no script.
		linkerOptions.append("-LIBrary=$ENV{RH850_CCRH_TOOLCHAIN_PATH}/../lib/v850e3v5/rhs8n.lib;" + //$NON-NLS-1$
				"-LIBrary=$ENV{RH850_CCRH_TOOLCHAIN_PATH}/../lib/v850e3v5/libmalloc.lib;" + //$NON-NLS-1$
				"-LIBrary_DIRECTORY=${CMAKE_CURRENT_SOURCE_DIR};-list;-show=symbol;-nooptimize;-nologo;-nomessage;"); //$NON-NLS-1$
		// A null or blank script path adds no -LINKER_SCRIPT option, so the linker uses whatever
		// default it has.
		if (linkerScriptPath != null && !linkerScriptPath.isBlank()) {
			linkerOptions.append("-LINKER_SCRIPT=${CMAKE_CURRENT_SOURCE_DIR}/") //$NON-NLS-1$
					.append(linkerScriptPath);
		}

		return List.of(new BuildCommandOption("cpuFamily", "-Xcpu=%s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("mfpu", "-xfpu=%s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("linkerOutputPath", "-output=%s"), //$NON-NLS-1$  //$NON-NLS-2$
				new BuildCommandOption("defaultCOptions", "-gdb_compatible;-Xcharacter_set=utf8;-lang=c99;-g"), //$NON-NLS-1$
				new BuildCommandOption("defaultCppOptions", "-gdb_compatible;-Xcharacter_set=utf8;-lang=c99;-g"), //$NON-NLS-1$
				new BuildCommandOption("defaultAsmOptions", "-gdb_compatible;-Xcharacter_set=utf8;-g"), //$NON-NLS-1$
				new BuildCommandOption("defaultLinkerOptions", linkerOptions.toString()) //$NON-NLS-1$
		);
	}

	@Override
	public void applyFpuOptions(String targetArchitecture, Map<String, String> initialOptions) {
		// No FPU options are applied for RH850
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
	public String getLinkOutputFileFormat() {
		return "abs"; //$NON-NLS-1$
	}

	@Override
	public String getLinkOutputFile() {
		return LINKER_OUTPUT_FILE;
	}

	@Override
	public void postProcessModelMap(Map<String, String> modelMap) {
		// Strip "rh850" from "-Xcpu=rh850..." in the compile flags and drop "-Xcpu" options from the linker flags.

		String[] targetFlagKeys = { //
				"RASC_CMAKE_C_FLAGS", //$NON-NLS-1$
				"RASC_CMAKE_CXX_FLAGS", //$NON-NLS-1$
				"RASC_CMAKE_ASM_FLAGS" //$NON-NLS-1$
		};

		// Each compile flag list is split on ";", for example "-Xcpu=rh850g3kh;-g" becomes
		// "-Xcpu=g3kh;-g". Missing or blank keys are skipped.
		for (String flagKey : targetFlagKeys) {
			String flagContent = modelMap.get(flagKey);
			if (flagContent == null || flagContent.isBlank()) {
				continue;
			}
			List<String> flagItems = Arrays.asList(flagContent.split(";")); //$NON-NLS-1$
			List<String> updateFlagItems = flagItems.stream() //
					.map(item -> item.startsWith("-Xcpu=rh850") ? item.replace("rh850", "") : item) // remove rh850 //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
					.collect(Collectors.toList());

			modelMap.put(flagKey, String.join(";", updateFlagItems)); //$NON-NLS-1$
		}

		String linkerFlagKey = "RASC_CMAKE_EXE_LINKER_FLAGS"; //$NON-NLS-1$
		String linkerContent = modelMap.get(linkerFlagKey);
		// A missing or blank linker flag entry leaves the map untouched; the compile flags were
		// already rewritten above.
		if (linkerContent == null || linkerContent.isBlank()) {
			return;
		}
		List<String> linkerItems = Arrays.asList(linkerContent.split(";")); //$NON-NLS-1$
		List<String> linkerUpdateItems = linkerItems.stream() //
				.filter(item -> !item.startsWith("-Xcpu")) // remove -Xcpu options //$NON-NLS-1$
				.collect(Collectors.toList());

		modelMap.put(linkerFlagKey, String.join(";", linkerUpdateItems)); //$NON-NLS-1$
	}

	@Override
	public String getVelratorUtilitiesToolsFolder() {
		return VELRATOR_UTILITIES_TOOLS_FOLDER;
	}

	@Override
	public String getVSCodeDebugType(boolean webUsb) {
		// The same "E2" type is used whether or not webUsb is set.
		return "E2"; //$NON-NLS-1$
	}

	@Override
	public List<String> getVSCodeServerParameters() {
		return VSCODE_SERVER_PARAMETERS;
	}

	@Override
	public String getCMakeSystemProcessor() {
		return "rh850"; //$NON-NLS-1$
	};

	@Override
	public String getToolchainPathVariableName() {
		return TOOLCHAIN_PATH_VAR_NAME;
	}

	@Override
	public String getVSCodeDebugProgram() {
		return VSCODE_COMMAND_PROGRAM;
	}
}
