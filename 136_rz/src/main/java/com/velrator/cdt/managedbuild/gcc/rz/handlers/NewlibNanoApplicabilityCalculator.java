/*
 * Hides the newlib-nano option and keeps it off the command line for any toolchain whose id begins
 * with the aarch64 "none" toolchain prefix. For every other toolchain the option is shown and
 * used. It is always reported enabled, so visibility alone controls whether the user can reach it.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class NewlibNanoApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isApplicableToolchain(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isApplicableToolchain(configuration);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	private boolean isApplicableToolchain(IBuildObject configuration){
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		// A prefix test, so any toolchain id that extends this one is excluded as well.
		if(toolchain.getId().startsWith("com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.toolchain") ) { //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
