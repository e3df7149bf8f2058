package com.velrator.cdt.ddsc.toolchain.core;

import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;

/**
 * Settings defined for specific SC toolchain by particular family of
 * microprocessors.
 */
public interface IDdscToolchainSettings {

	enum WarningOption2 {
		/** No warnings. */
		SUPPRESS_ALL
	}

	/**
	 * Represent enumeration of variants to specific optimization level.
	 */
	enum OptimizationOption2 {
		/** Disables all optimizations. */
		NONE,
		/** Reduce code size and execution time. */
		DEBUG,
		/**
		 * Optimizations are designed to speed up execution time at the expense of
		 * code size.
		 */
		RELEASE
	}

	enum CLibraryOption2 {
		/** Do not use reduced C library. */
		STANDARD,
		/** Replaces low-level C functions that use double with lower-precision ones. */
		REDUCED
	}

	/**
	 * Initialization. Should be called only once, before any configuration methods
	 * are called.
	 *
	 * @param buildConfig Build configuration
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean init(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException;

	boolean setMapFile(IBuildConfiguration buildConfig, String mapFile) throws DdscToolchainSettingsException;

	boolean setLogFile(IBuildConfiguration buildConfig, String logFile) throws DdscToolchainSettingsException;

	boolean setEntrySymbol(IBuildConfiguration buildConfig, String entrySymbol) throws DdscToolchainSettingsException;

	/**
	 * Set specified script as project linker script.
	 *
	 * @param buildConfig Build configuration
	 * @param scriptPath  Script to set
	 * @param relative    True if path is relative to the project, False otherwise
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath scriptPath, boolean relative)
			throws DdscToolchainSettingsException;

	/**
	 * Set specified script as project linker script.
	 *
	 * @param buildConfig Build configuration
	 * @param scriptPath  Script to set
	 * @param scriptName  Script name
	 * @param relative    True if path is relative to the project, False otherwise
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath scriptPath, String scriptName, boolean relative)
			throws DdscToolchainSettingsException;

	/**
	 * Set specified script as project linker options file.
	 *
	 * @param buildConfig Build configuration
	 * @param scriptPath  Script to set
	 * @param scriptName  Script name
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setLinkerOptionsFilePath(IBuildConfiguration buildConfig, String scriptPath, String scriptName)
			throws DdscToolchainSettingsException;

	/**
	 * Set options linker script related options file.
	 *
	 * @param buildConfig Build configuration
	 * @param path        Path of the related file
	 * @param scriptName  Script name
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setLinkerScriptRelatedFile(IBuildConfiguration buildConfig, IPath path, String scriptName)
			throws DdscToolchainSettingsException;

	/**
	 * Get path to project's linker script.
	 *
	 * @param buildConfig Build configuration
	 * @return Linker script path
	 * @throws DdscToolchainSettingsException On failure
	 */
	IPath getLinkerScriptPath(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException;

	/**
	 * Append specified library path to configuration.
	 *
	 * @param buildConfig Build configuration
	 * @param libraryPath Library path to append
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean appendLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath)
			throws DdscToolchainSettingsException;

	/**
	 * Remove specified library path from configuration.
	 *
	 * @param buildConfig Build configuration
	 * @param libraryPath Library path to remove
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean removeLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath)
			throws DdscToolchainSettingsException;

	/**
	 * Append specified include path to configuration.
	 *
	 * @param buildConfig Build configuration
	 * @param includePath Include path to append
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean appendIncludePath(IBuildConfiguration buildConfig, IPath includePath)
			throws DdscToolchainSettingsException;

	/**
	 * Remove specified include path from configuration.
	 *
	 * @param buildConfig Build configuration
	 * @param includePath Include path to remove
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean removeIncludePath(IBuildConfiguration buildConfig, IPath includePath)
			throws DdscToolchainSettingsException;

	boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean inLibraryPaths)
			throws DdscToolchainSettingsException;

	boolean removeLibrary2(IBuildConfiguration buildConfig, String libraryFile)
			throws DdscToolchainSettingsException;

	boolean addObjectFile(IBuildConfiguration buildConfig, String objectFile)
			throws DdscToolchainSettingsException;

	boolean removeObjectFile(IBuildConfiguration buildConfig, String objectFile)
			throws DdscToolchainSettingsException;

	boolean addDefinedSymbol(IBuildConfiguration buildConfig, String definedSymbol)
			throws DdscToolchainSettingsException;

	boolean removeDefinedSymbol(IBuildConfiguration buildConfig, String definedSymbol)
			throws DdscToolchainSettingsException;

	/**
	 * Add prefix for all command line calls.
	 *
	 * @param buildConfig Build configuration
	 * @param commandLinePrefix Command line prefix to add
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean addCommandLinePrefix(IBuildConfiguration buildConfig, String commandLinePrefix)
			throws DdscToolchainSettingsException;

	/**
	 * Configure toolchain to use C++ files based on their suffix.
	 *
	 * @param buildConfig Build configuration
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig)
			throws DdscToolchainSettingsException;

	/**
	 * Set target device. Throws exception if multicore toolchain is used.
	 *
	 * @param buildConfig Build configuration
	 * @param device Device name
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setDevice(IBuildConfiguration buildConfig, String device)
			throws DdscToolchainSettingsException;

	/**
	 * Set target device.
	 *
	 * @param buildConfig Build configuration
	 * @param device Device name
	 * @param multiCoreSupported True if multicore is supported, false otherwise
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setDevice(IBuildConfiguration buildConfig, String device, boolean multiCoreSupported)
			throws DdscToolchainSettingsException;

	/**
	 * Save changes to the project descriptor.
	 *
	 * @param buildConfig Build configuration
	 * @throws DdscToolchainSettingsException On failure
	 * @deprecated Obsolete API that is not needed anymore
	 */
	@Deprecated(since = "1.14", forRemoval = true)
	void save(IBuildConfiguration buildConfig)
			throws DdscToolchainSettingsException;

	/**
	 * Get current entry symbol.
	 *
	 * @param buildConfig Build configuration
	 * @return Entry symbol, if exists, null otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	String getEntrySymbol(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException;

	/**
	 * Set optimization setting.
	 *
	 *
	 * @param buildConfig Build configuration
	 * @param optimization {@link OptimizationOption2}
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setOptimization(IBuildConfiguration buildConfig, OptimizationOption2 optimization)
			throws DdscToolchainSettingsException;

	/**
	 * Enable/disable Jump tables support.
	 *
	 * @param buildConfig Build configuration
	 * @param enable Enable if true, disable otherwise
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setJumpTables(IBuildConfiguration buildConfig, boolean enable)
			throws DdscToolchainSettingsException;

	/**
	 * Set which C standard library use.
	 *
	 * @param buildConfig Build configuration
	 * @param library {@link CLibraryOption2}
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setStandardCLibrary(IBuildConfiguration buildConfig, CLibraryOption2 library)
			throws DdscToolchainSettingsException;

	/**
	 * Set compilation warnings options.
	 *
	 * @param buildConfig Build configuration
	 * @param configurationWarnings configuration wide warnings settings
	 * @param fileSpecificWarnings file specific warnings (key is a relative path to file, value tells whether to suppress)
	 * @return True on success, false otherwise
	 * @throws DdscToolchainSettingsException On failure
	 */
	boolean setCompilationWarnings(IBuildConfiguration buildConfig,
			Set<WarningOption2> configurationWarnings, Map<IPath, Boolean> fileSpecificWarnings)
					throws DdscToolchainSettingsException;

	/**
	 * Get build flags that should be passed to the linker.
	 *
	 * @param buildConfig Build configuration
	 * @param isCpp True for a C++ build, false otherwise
	 * @return Linker flags, or null if there are none
	 * @throws DdscToolchainSettingsException On failure
	 */
	default String getOtherLinkerFlags(IBuildConfiguration buildConfig, boolean isCpp)
			throws DdscToolchainSettingsException {
		// Default for implementations without extra linker flags; callers must handle null.
		return null;
	}

	/**
	 * Get build flags that should be passed to the linker.
	 *
	 * @param buildConfig Build configuration
	 * @param isCpp True for a C++ build, false otherwise
	 * @return Linker flags, empty list if there are none
	 * @throws DdscToolchainSettingsException On failure
	 */
	default List<String> getOtherLinkerFlagList(IBuildConfiguration buildConfig, boolean isCpp)
			throws DdscToolchainSettingsException {
		// Derived from the single-string form, so implementers that override only
		// getOtherLinkerFlags still get a list. Null, empty or whitespace-only flags give an empty
		// list; otherwise the whole string becomes one element, not split, e.g. "-a -b" becomes
		// ["-a -b"].
		String otherLinkerFlags = getOtherLinkerFlags(buildConfig, isCpp);
		if (otherLinkerFlags == null || otherLinkerFlags.isBlank()) {
			return Collections.emptyList();
		}

		// Returns an immutable list; callers must copy it before adding flags.
		return List.of(otherLinkerFlags);
	}

}
