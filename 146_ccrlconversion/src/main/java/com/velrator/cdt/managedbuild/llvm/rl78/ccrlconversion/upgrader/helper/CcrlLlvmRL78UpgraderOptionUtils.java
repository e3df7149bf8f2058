package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.CcrlLlvmRL78MBOptionsData;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Helper class to provide LLVM-specific management for the CCrl options
 * conversion of Velrator Projects.
 */
public class CcrlLlvmRL78UpgraderOptionUtils extends LlvmUpgraderOptionUtils {

	/**
	 * Set the Configuration object reference for methods called from the Managed
	 * build system/Migration helper
	 *
	 * @param configModel
	 */
	public CcrlLlvmRL78UpgraderOptionUtils(@NonNull IMBConfigurationConversionModel<@NonNull CcrlLlvmRL78MBOptionsData> configModel, Container container) {
		// Project-level conversion: the options are read from the configuration held by the
		// model's options data, together with the flag model container.
		super(configModel.getOptionsData().getConfiguration(), container);
	}

	/**
	 * Set the ResourceConfiguration object reference for methods called from the
	 * Managed build system
	 *
	 * @param configModel
	 */
	public CcrlLlvmRL78UpgraderOptionUtils(@NonNull IMBResourceConfigurationConversionModel<@NonNull CcrlLlvmRL78MBOptionsData> configModel, Container container) {
		// File-level conversion: the resource configuration is used instead of the project
		// configuration, with the same container.
		super(configModel.getOptionsData().getResourceConfiguration(), container);
	}

}
