/*
 * Makes an option's enabled state follow the tool chain's boolean architecture-applicability
 * option; the option is always visible and always used on the command line.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class ArchitectureApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Get the tool and its options
		IConfiguration currentConfig = getConfiguration(configuration);
		// The applicability flag is read from the configuration's tool chain, not from the holder
		// passed in, so every option using this calculator follows one shared setting.
		IToolChain toolchain = currentConfig.getToolChain();

			IOption architectureApplicability = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture.applicability");
			try {
				// Get a boolean value to determine if the architecture option is enabled
				return architectureApplicability.getBooleanValue();
			} catch (BuildException e) {
				// If the flag cannot be read, the failure is logged and the option falls back to
				// enabled below.
				RGccMBPluginUtils.logException("Error acessing option: " + architectureApplicability.getName(), e);
			}

			return true;
	}
	
}
