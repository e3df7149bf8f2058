/*
 * Shows an option only when GCCRXPluginUtils.isToolchainGreaterThan reports the configuration's
 * tool chain as newer than 8.3.0.202102. The option is always enabled and never put on the command
 * line.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibgenApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// False keeps this option's value out of the generated command line.
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The build object is first resolved to its configuration, because the version check works
		// on the configuration's tool chain.
		IConfiguration config = getConfiguration(configuration);
		// This feature is available only for toolchains newer than 8.3.0.202102
		return GCCRXPluginUtils.isToolchainGreaterThan(config, "8.3.0.202102");
	}

}
