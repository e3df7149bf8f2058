/*
 * Builds the RL78 option utilities together with the mapping Container, taking the options data
 * from a conversion model. One constructor uses a whole build configuration and the other a single
 * resource configuration.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.LlvmRL78MBOptionsData;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Upgrader option utilities for RL78, created from the configuration or
 * resource configuration of a conversion model.
 */
public class LlvmRL78UpgraderOptionUtils extends LlvmUpgraderOptionUtils {

	public LlvmRL78UpgraderOptionUtils(
			@NonNull IMBConfigurationConversionModel<@NonNull LlvmRL78MBOptionsData> configModel,
			Container container) {
		// Uses the model's build configuration, so the options apply to the whole configuration.
		super(configModel.getOptionsData().getConfiguration(), container);
	}

	public LlvmRL78UpgraderOptionUtils(
			@NonNull IMBResourceConfigurationConversionModel<@NonNull LlvmRL78MBOptionsData> configModel,
			Container container) {
		// Uses the resource configuration, so the options apply only to that resource's own
		// settings.
		super(configModel.getOptionsData().getResourceConfiguration(), container);
	}
}
