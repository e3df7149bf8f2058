package com.velrator.cdt.ddsc.toolchain.arm.core.settings;

import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import org.eclipse.core.resources.IBuildConfiguration;

/**
 * Toolchain settings specific to Arm targets; every accessor takes the build configuration it acts
 * on and may throw DdscToolchainSettingsException.
 */
public interface IArmDdscToolchainSettings extends IDdscToolchainSettings {

	/**
	 * Processor options
	 */
	enum ProcessorOption {
		/**
		 * The constant order sets each ordinal, so adding values in the middle changes the ordinal
		 * of every later constant.
		 */
		CORTEX_M0PLUS,
		CORTEX_M23,
		CORTEX_M33,
		CORTEX_M4,
		CORTEX_R52,
		CORTEX_A55,
		CORTEX_M85,
		CORTEX_R8
	}

	enum FloatingPointOption {
		/**
		 * NONE comes first, so its ordinal is 0 in this enum and in DspOption.
		 */
		NONE,
		FPV4_SP,
		FPV5_SP,
		NEON_FP_ARMV8,
		NEON,
		HELIUM_MVE_DP,
		VFPV3_D16
	}

	enum DspOption {
		NONE,
		DSP
	}

	enum CodeModelOption {
		TINY,
		SMALL,
		LARGE
	}

	/**
	 * Sets the optimization value
	 * @param cfg the configuration
	 * @param opt - one of the defined values in the OptimizationOption2 enum

	 * @return true only if the value has been reset
	 */
	boolean setOptimization(IBuildConfiguration cfg, OptimizationOption2 opt) throws DdscToolchainSettingsException;

	/**
	 * Sets the option of the processor.<br>
	 * 
	 * Note: The DDSC might adapt the tool options for the given processor.<br>
	 * The specific updates of the flags depend on the DDSC's algorithms and implementation.<br>
	 *  
	 * @param cfg the configuration
	 * @param option - one of the defined values in the ProcessorOption enum
	 * @return true only if the value has been reset
	 */
	boolean setProcessor(IBuildConfiguration cfg, ProcessorOption option) throws DdscToolchainSettingsException;
	
	/**
	 * Sets the floating point value
	 * 
	 * @param cfg the configuration
	 * @param opt - one of the defined values in the FloatingPointOption enum
	 * @return true if the value has been reset
	 */
	boolean setFloatingPoint(IBuildConfiguration cfg, FloatingPointOption opt) throws DdscToolchainSettingsException;

	/**
	 * Sets the DSP value
	 * @param cfg the configuration
	 * @param opt - one of the defined values in the DspOption enum
	 *  
	 * @return true if the value has been reset
	 */
	boolean setDsp(IBuildConfiguration cfg, DspOption opt) throws DdscToolchainSettingsException;

	
	
	/**
	 * Sets the cmse value
	 * @param cfg the configuration
	 * @param cmse true when the generation of the cmse is enabled
	 *  
	 * @return true if the value has been reset
	 */
	boolean enableCompilerCmse(IBuildConfiguration cfg, boolean cmse) throws DdscToolchainSettingsException;

	
	
	
	
	/**
	 * Sets the cmse generated library value
	 * @param cfg the configuration
	 * @param cmse generated library
	 *  
	 * @return true if the value has been reset
	 */
	boolean setCmseGeneratedImportLibrary(IBuildConfiguration cfg, String cmse) throws DdscToolchainSettingsException;
	
	
	
	
	/**
	 * Gets the processor option value
	 * 
	 * @param configuration - the {@link IBuildConfiguration} configuration of the main project
	 * @returns the {@link ProcessorOption} option value
	 */
	ProcessorOption getProcessor(IBuildConfiguration configuration) throws DdscToolchainSettingsException;

	/**
	 * Gets the floating point option value
	 * 
	 * @param configuration - the {@link IBuildConfiguration} configuration of the main project
	 * @returns the {@link FloatingPointOption} option value
	 */
	FloatingPointOption getFloatingPoint(IBuildConfiguration configuration) throws DdscToolchainSettingsException;

	/**
	 * Gets the Dsp option value
	 * 
	 * @param configuration - the {@link IBuildConfiguration} configuration of the main project
	 * @returns the {@link DspOption} option value
	 */
	DspOption getDsp(IBuildConfiguration configuration) throws DdscToolchainSettingsException;
	
	
	
	
	/**
	 * Sets the generate jump tables value
	 * @param cfg the configuration
	  * @param jumpTables true when the generation of the jumpTables is enabled
	 *  
	 * @return true if the value has been reset
	 */
	boolean setJumpTables(IBuildConfiguration cfg, boolean jumpTables) throws DdscToolchainSettingsException;

	
	/**
	 * Sets C Library value
	 * @param cfg the configuration
	 * @param library - one of the defined values in the CLibraryOption2 enum
	 *  
	 * @return true if the value has been reset
	 */
	boolean setStandardCLibrary(IBuildConfiguration cfg, CLibraryOption2 library) throws DdscToolchainSettingsException;

	/**
	 * Sets Code Model value
	 * @param cfg the configuration
	 * @param model - one of the defined values in the CodeModelOption enum
	 * @return true if the value has been reset
	 */
	boolean setCodeModel(IBuildConfiguration cfg, CodeModelOption model) throws DdscToolchainSettingsException;
	
}
