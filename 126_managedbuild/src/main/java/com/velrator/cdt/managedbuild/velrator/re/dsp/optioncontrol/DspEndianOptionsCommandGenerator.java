/*
 * Produces the DSP assembler endian flag followed by the option's own command for its selected
 * enum value. For an external toolchain the flag comes from the toolchain settings of the current
 * configuration; otherwise it comes from the GCC ARM target endianness option on the toolchain.
 * Any path that cannot decide falls back to the little endian flag, so a flag is always returned.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspToolchainCalculator;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.ExternalToolchainSettingsManager;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.IarBuildConfiguration;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Command generator for the DSP endian mode option.
 * 
 *
 */
public class DspEndianOptionsCommandGenerator implements
		IOptionCommandGenerator {
	
	private static final String DSP_ASSEMBLER_ENDIAN_LITTLE_VALUE = "-cpuLittleEndian";
	private static final String DSP_ASSEMBLER_ENDIAN_BIG_VALUE = "-cpuBigEndian";
	/**
	 * The fallback used whenever the endian mode cannot be read.
	 */
	private static final String DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE = DSP_ASSEMBLER_ENDIAN_LITTLE_VALUE;
	/**
	 * Format string whose single %s receives a flag name.
	 */
	private static final String ERROR_MESSAGE = "Failed to get target endian mode. Setting endian mode to default, %s, instead.";
	
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		/*
		 * For RE GCC DSP projects: check endian setting for base target arch
		 *  and set DSP endian mode accordingly.
		 *  
		 * For RE IAR DSP projects: check endian mode setting configured via
		 * Config Interface and set DSP endian mode accordingly.
		 * 
		 * Default value is DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE.
		 */
		
		String cpuEndianOptionValue = DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE;
		// Without a toolchain the default flag stays and nothing is logged; an external toolchain
		// with no current configuration also keeps the default without logging.
		IToolChain toolchain = AsspUtils.getToolChain(macroSubstitutor);
		
		if (toolchain != null) {
			if (AsspToolchainCalculator.isExternalToolchain(toolchain.getName())) {
				IConfiguration config = AsspUtils.getCurrentConfig(macroSubstitutor);
				if (config != null) {
					cpuEndianOptionValue = getIarEndianCommand(config);
				}
			} else {
				cpuEndianOptionValue = getGccEndianCommand(toolchain);
			}
		}
		
		String retVal = cpuEndianOptionValue;
		
		if (option != null) {
			try {
				// With the flag -cpuBigEndian and a selected enum whose command is X, the result
				// is "-cpuBigEndian X". If the lookup throws, the flag is returned alone and the
				// message names that flag, not always the default.
				retVal += " " + option.getCommand(option.getSelectedEnum());
			} catch (BuildException e) {
				AsspMBPluginUtils.logException(String.format(ERROR_MESSAGE, retVal), e);
			}
		}

		return retVal;
	}

	/**
	 * Reads the endian mode through an IarBuildConfiguration built from the project and the
	 * configuration name. LITTLE and BIG map to their flags. Missing settings, a missing owner or
	 * project, or any other mode fall through to a logged error and the default.
	 */
	private String getIarEndianCommand(@NonNull IConfiguration config) {
		ISynergyToolchainSettings settings = ExternalToolchainSettingsManager.getToolchainSettings(config);
		if (settings != null && config.getOwner() != null) {
			IProject project = config.getOwner().getProject();
			if (project != null) {
				IBuildConfiguration buildConfig = new IarBuildConfiguration(project, config.getName());
				ISynergyToolchainSettings.EndianModeOption endianMode = null;
				try {
					endianMode = settings.getEndian(buildConfig);
				} catch (SynergyToolchainSettingsException e) {
					logError(e);
					// Returns at once, so the failure is logged only once.
					return DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE;
				}
				if (endianMode != null && endianMode == ISynergyToolchainSettings.EndianModeOption.LITTLE) {
					return DSP_ASSEMBLER_ENDIAN_LITTLE_VALUE;
				} else if (endianMode != null && endianMode == ISynergyToolchainSettings.EndianModeOption.BIG) {
					return DSP_ASSEMBLER_ENDIAN_BIG_VALUE;
				} 
			}
		}
		logError();
		return DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE;
	}

	private String getGccEndianCommand(IToolChain toolchain) {
		String retVal = DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE;
		IOption cpuEndianOpt = null;
		cpuEndianOpt = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.endianness");
		try {
			if (cpuEndianOpt == null) {
				logError();
			} else {
				// Only ".little" or ".default" in the selected enum id gives little endian; any
				// other selected id gives the big flag.
				if (cpuEndianOpt.getSelectedEnum().contains(".little") || cpuEndianOpt.getSelectedEnum().contains(".default")) {
					retVal = DSP_ASSEMBLER_ENDIAN_LITTLE_VALUE;
				} else {
					retVal = DSP_ASSEMBLER_ENDIAN_BIG_VALUE;
				}
			}
		} catch (BuildException e) {
			logError(e);
		}
		return retVal;
	}
	
	/**
	 * Varargs lets callers pass one exception or none; only the first exception is logged, and the
	 * message always names the default flag.
	 */
	private void logError(Exception... e) {
		if (e.length > 0) {
			AsspMBPluginUtils.logException(String.format(ERROR_MESSAGE, DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE), e[0]);
		} else {
			AsspMBPluginUtils.log(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", String.format(ERROR_MESSAGE, DSP_ASSEMBLER_ENDIAN_DEFAULT_VALUE)));
		}
	}
}
