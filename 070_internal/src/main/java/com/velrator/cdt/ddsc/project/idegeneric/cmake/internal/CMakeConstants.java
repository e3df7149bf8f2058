/*
 * Names of template and generated files, names of CMake variables and literal values shared by the
 * CMake generators. Entries that contain a folder, such as cmake/prebuild.cmake, are relative
 * paths from the template or project root, and CMakeFilesGeneratorFactory uses the same name as a
 * template base and as an output path.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

public final class CMakeConstants {

	// Files from template
	public static final String CMAKE_LISTS = "CMakeLists.txt";

	public static final String CMAKE_CONFIG = "Config.cmake";

	public static final String CMAKE_PREBUILD = "cmake/prebuild.cmake";

	public static final String CMAKE_PRESETS_DST = "CMakePresets.json";

	public static final String CMAKE_GENERATED_SRC = "cmake/GeneratedSrc.cmake";

	public static final String CMAKE_GENERATED_CFG = "cmake/GeneratedCfg.cmake";

	public static final String CMAKE_BUILDINFO_FILENAME = "buildinfo.json";

	/**
	 * Used as the configuration for standalone CMake projects with no build configuration and as
	 * the default output folder, giving build/Debug.
	 */
	public static final String DEFAULT_BUILD_CONFIG_NAME = "Debug";

	public static final String README = "README.md";

	/**
	 * Used only as a template name; for solution projects it is rendered into CMakeLists.txt, not
	 * into a file of this name.
	 */
	public static final String SOLUTION_CMAKE_LISTS = "SolutionCMakeLists.txt";

	// Variables
	public static final String OUTPUT_PATH = "${CMAKE_CURRENT_BINARY_DIR}/";

	/**
	 * These four are CMake variable names, not values; each names the flags set for one of the
	 * four build types listed in CMakeProjectTypeInfo.
	 */
	public static final String RASC_DEBUG_FLAGS = "RASC_DEBUG_FLAGS";

	public static final String RASC_RELEASE_FLAGS = "RASC_RELEASE_FLAGS";

	public static final String RASC_MIN_SIZE_RELEASE_FLAGS = "RASC_MIN_SIZE_RELEASE_FLAGS";

	public static final String RASC_RELEASE_WITH_DEBUG_INFO = "RASC_RELEASE_WITH_DEBUG_INFO";

	// Values
	public static final String RASC_LINKER_OUTPUT_FILE_ELF = "${PROJECT_NAME}.elf";

	public static final String RASC_LINKER_OUTPUT_FILE_ABS = "${PROJECT_NAME}.abs";

	public static final String RASC_LINKER_OUTOUT_FILE_FORMAT_ELF = "elf";

	public static final String RASC_LINKER_OUTOUT_FILE_FORMAT_ABS = "abs";

	/**
	 * Values for CMAKE_SYSTEM_PROCESSOR, one per supported architecture.
	 */
	public static final String RASC_CMAKE_SYSTEM_PROCESSOR_ARM = "arm";

	public static final String RASC_CMAKE_SYSTEM_PROCESSOR_RH850 = "rh850";

	/**
	 * Debugger type identifiers; ARM has two variants and RH850 has one.
	 */
	public static final String RASC_DEBUG_TYPE_ARM = "SEGGERJLINKARM";

	public static final String RASC_DEBUG_TYPE_ARM_WEB = "WEBUSBJLINKARM";

	public static final String RASC_DEBUG_TYPE_RH850 = "E2";

	private CMakeConstants() {
		// Prevent instantiation
	}
}
