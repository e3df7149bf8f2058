package com.velrator.cdt.synergy.toolchain.core;

import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;

/**
 * An interface to get/set toolchain settings required to build projects for the
 * given toolchain.
 * 
 * Implementers are SynergyToolchainExtensions.
 * 
 * @see com.velrator.cdt.synergy.toolchain.core.SynergyToolchainSettingsManager
 */
public interface ISynergyToolchainSettings {

	/**
	 * An enumeration for Processor settings.
	 */
	public enum ProcessorOption {
		/**
		 * Processor cores a toolchain can be set to build for, through setProcessor and read back
		 * through getProcessor. Every implementation is handed and returns these constants, so
		 * adding, removing or renaming one changes what every registered settings extension may
		 * receive or must return. Callers that switch over this enum need a branch for any new
		 * constant.
		 */
		CORTEX_M0PLUS, CORTEX_M23, CORTEX_M33, CORTEX_M4
	}
	
	/**
	 * An enumeration for Floating Point settings.
	 */
	public enum FloatingPointOption {
		/**
		 * Floating point unit choices passed to setFloatingPoint and returned by getFloatingPoint.
		 * NONE is a real choice here, so a returned NONE means no floating point unit is
		 * configured. Other constants cannot stand in for a missing value. Processor and floating
		 * point are set by separate calls, and this interface itself does not tie a floating point
		 * choice to a given processor.
		 */
		NONE, FPV4_SP, FPV5_SP
	}
	
	/**
	 * An enumeration for Endian settings.
	 */
	public enum EndianModeOption {
		/**
		 * Byte order passed to setEndian and returned by getEndian. There are only two values, and
		 * neither one stands for "unset". Code reading the endian setting must therefore treat one
		 * of these as the answer, rather than expect an empty or null value from a valid
		 * configuration.
		 */
		LITTLE, BIG
	}

	/**
	 * An enumeration for Optimization settings.
	 */
	public enum OptimizationOption {
		/**
		 * Optimization levels accepted by setOptimization. NONE is a level that can be selected,
		 * not a missing value. There is no matching getter in this interface, so the level a
		 * configuration currently uses cannot be read back through it. The setter returns true
		 * only when the stored value actually changed, so setting the same level twice returns
		 * false the second time.
		 */
		NONE, DEBUG, RELEASE
	}

	/**
	 * Sets the map file filename property in the given IBuildConfiguration to the
	 * supplied filename if and only if the current value has changed.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param filename Filename of the map file configuration element.
	 * @return true if the filename property changed, false otherwise.
	 * @throws SynergyToolchainSettingsException
	 */
	public boolean setMapFile(IBuildConfiguration buildConfig, String filename) throws SynergyToolchainSettingsException;

	/**
	 * Sets the log file filename property in the given IBuildConfiguration to the
	 * supplied filename if and only if the current value has changed.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param filename Filename of the log file configuration element.
	 * @return true if the filename property changed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setLogFile(IBuildConfiguration buildConfig, String filename) throws SynergyToolchainSettingsException;

	/**
	 * Sets the optimization property in the given IBuildConfiguration to the
	 * supplied value if and only if the current value has changed.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param optimization The ISynergyToolchainSettings.OptimizationOption to set
	 * @return true if the optimization changed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setOptimization(IBuildConfiguration buildConfig, OptimizationOption optimization) throws SynergyToolchainSettingsException;

	/**
	 * Sets the entry symbol property in the given IBuildConfiguration to the
	 * supplied value if and only if the current value has changed.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param entry The entry symbol to set.
	 * @return true if the entry symbol changed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setEntrySymbol(IBuildConfiguration buildConfig, String entry) throws SynergyToolchainSettingsException;

	/**
	 * Sets the processor property in the given IBuildConfiguration to the
	 * supplied value if and only if the current value has changed.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param processor The ProcessorOption to set.
	 * @return true if the processor changed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setProcessor(IBuildConfiguration buildConfig, ProcessorOption processor) throws SynergyToolchainSettingsException;

	/**
	 * Sets the floating point option property in the given IBuildConfiguration to the
	 * supplied value if and only if the current value has changed.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param floatingPoint The FloatingPointOption to set.
	 * @return true if the floating point option changed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setFloatingPoint(IBuildConfiguration buildConfig, FloatingPointOption floatingPoint) throws SynergyToolchainSettingsException;
	
	/**
	 * Sets the linker script filename property in the given IBuildConfiguration to the
	 * supplied IPath if and only if the current value has not change or the 
	 * supplied boolean value is true.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param path IPath to set.
	 * @param overwriteNonDefaultEntries true if the supplied IPath value is to
	 *        always be set, false only set the IPath if the default value has
	 *        not been changed.
	 * @return true if the linker script filename property was changed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setLinkerScriptPath(IBuildConfiguration buildConfig, IPath path, boolean overwriteNonDefaultEntries) throws SynergyToolchainSettingsException;

	/**
	 * Get the linker script filename property in the given IBuildConfiguration.
	 *
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @return IPath of the linker script filename.
	 * @throws SynergyToolchainSettingsException 
	 */
	public IPath getLinkerScriptPath(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException;

	/**
	 * Appends the supplied IPath to the library path property in the given
	 * IBuildConfiguration.  
	 * <p>
	 * This method will ensure there's only one entry for the
	 * supplied IPath in the RELATIVE form regardless of the form supplied.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param path IPath to add to the library path.
	 * @return true if the IPath was added, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean appendLibraryPath(IBuildConfiguration buildConfig, IPath path) throws SynergyToolchainSettingsException;

	/**
	 * Removes the supplied IPath from the library path property in the
	 * given IBuildConfiguration regardless if it is in the absolute or
	 * relative form.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param path IPath to remove from the library path.
	 * @return true if the path was removed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean removeLibraryPath(IBuildConfiguration buildConfig, IPath path) throws SynergyToolchainSettingsException;
	
	/**
	 * Appends the supplied value to the include path property in the given
	 * IBuildConfiguration.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param path IPath to add to the include path.
	 * @return true if the include path was added, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean appendIncludePath(IBuildConfiguration buildConfig, IPath path) throws SynergyToolchainSettingsException;

	/**
	 * Removes the supplied value from the include path property in the
	 * given IBuildConfiguration regardless if it is in absolute or
	 * relative form.
	 *  
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param path IPath to remove from the include path.
	 * @return true if the path was removed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean removeIncludePath(IBuildConfiguration buildConfig, IPath path) throws SynergyToolchainSettingsException;

	/**
	 * Adds the supplied library file to the linker libraries property in the
	 * given IBuildConfiguration. This implementation will remove a leading "lib"
	 * prefix if present, as well as any trailing "." followed by a potentially
	 * empty string for the file extension. For example, liba.alib specified for
	 * the library file will result in the library value of 'a' (e.g. libs=-la).
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param libraryFile Name of library to add to the linker libraries property.
	 * @return true if the library file was added to the linker libraries.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile) throws SynergyToolchainSettingsException;

	/**
	 * Adds the supplied library file to the linker libraries property in the
	 * given IBuildConfiguration. This implementation will remove a leading "lib"
	 * prefix if present, as well as any trailing "." followed by a potentially
	 * empty string for the file extension. For example, liba.alib specified for
	 * the library file will result in the library value of 'a' (e.g. libs=-la).
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param libraryFile Name of library to add to the linker libraries property.
	 * @param generalize If true replace the specific library architecture with the target.
	 * @return true if the library file was added to the linker libraries.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean generalize) throws SynergyToolchainSettingsException;

	/**
	 * Removes the supplied library file from the linker libraries property in the
	 * given IBuildConfiguration. This implementation will remove a leading "lib"
	 * prefix if present, as well as any trailing "." followed by a potentially
	 * empty string for the file extension. For example, liba.alib specified for
	 * the library file will result in the library value of 'a' (e.g. libs=-la).
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param libraryFile Filename of the file to remove.
	 * @return true if the library file was removed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean removeLibrary(IBuildConfiguration buildConfig, String libraryFile) throws SynergyToolchainSettingsException;

	/**
	 * Adds the supplied defined symbol to the preprocessor defined symbol list in the
	 * given IBuildConfiguration. If the supplied symbol already exists it will not be
	 * added again.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param symbol String defining the preprocessor define.
	 * @return true if the symbol was added, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean addDefinedSymbol(IBuildConfiguration buildConfig, String symbol) throws SynergyToolchainSettingsException;

	/**
	 * Removes the supplied defined symbol from the defined symbol property in the
	 * given IBuildConfiguration.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param symbol String defining the symbol to be removed.
	 * @return true if the symbol was removed, false otherwise
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean removeDefinedSymbol(IBuildConfiguration buildConfig, String symbol) throws SynergyToolchainSettingsException;

	/**
	 * Add the supplied string to the command line prefix in the
	 * given IBuildConfiguration.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param prefix Command line prefix to add.
	 * @return true if the given string was added to the command line prefix, false 
	 *         otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean addCommandLinePrefix(IBuildConfiguration buildConfig, String prefix) throws SynergyToolchainSettingsException;
	
	/**
	 * Removes the supplied string from the command line prefix in the
	 * given IBuildConfiguration.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param prefix Command line prefix to remove.
	 * @return true if the given string was removed from the command line prefix, false 
	 *         otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean removeCommandLinePrefix(IBuildConfiguration buildConfig, String prefix) throws SynergyToolchainSettingsException;
	
	/**
	 * Sets the language to be used for each compile based on the resource
	 * file suffix (C or C++).
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @return true if the command language was set, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setLanguageByFileSuffix(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException;

	/**
	 * Setup the given IBuildConfiguration to use the supplied device part.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param device Device to use.
	 * @return true if the device part settings were completed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setDevice(IBuildConfiguration buildConfig, String device) throws SynergyToolchainSettingsException;

	/**
	 * Setup the given IBuildConfiguration to use the supplied device part.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param deviceLong Device to use.
	 * @return true if the device part settings were completed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setDeviceLong(IBuildConfiguration buildConfig, String deviceLong) throws SynergyToolchainSettingsException;

	/**
	 * Initialize the build configuration.
	 * 
	 * @param buildConfig
	 * @return true if the build initialization was done, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean initialize(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException;

	/**
	 * Finalize the configuration and save any settings and required config file data.
	 *  
	 * @param buildConfig
	 * @throws SynergyToolchainSettingsException 
	 */
	public void save(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException;

	/**
	 * Gets the processor option of the build configuration.
	 * 
	 * @param buildConfig IBuildConfiguration of the desired toolchain option.
	 * @return ProcessorOption
	 * @throws SynergyToolchainSettingsException 
	 */
	public ProcessorOption getProcessor(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException;

	/**
	 * Gets the floating point option of the build configuration.
	 * 
	 * @param buildConfig IBuildConfiguration of the desired toolchain option.
	 * @return FloatingPointOption
	 * @throws SynergyToolchainSettingsException 
	 */
	public FloatingPointOption getFloatingPoint(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException;

	/**
	 * Sets the endian mode setting in the given IBuildConfiguration to the
	 * supplied value if and only if the current value has changed.
	 * 
	 * @param buildConfig IBuildConfiguration to be modified.
	 * @param endian The EndianModeOption to set
	 * @return true if the endian setting changed, false otherwise.
	 * @throws SynergyToolchainSettingsException 
	 */
	public boolean setEndian(IBuildConfiguration buildConfig, EndianModeOption endian) throws SynergyToolchainSettingsException;
	
	/**
	 * Gets the currently configured endian mode of the build configuration.
	 * 
	 * @param buildConfig IBuildConfiguration of the desired toolchain option.
	 * @return EndianModeOption
	 * @throws SynergyToolchainSettingsException 
	 */
	public EndianModeOption getEndian(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException;
	
}
