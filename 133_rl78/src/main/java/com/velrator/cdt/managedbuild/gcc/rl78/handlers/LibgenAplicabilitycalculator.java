/*
 * Decides how the library generator option appears in the settings: it is never placed on the
 * command line, and it is enabled and shown only while GCCRL78PluginUtils.isToolchainGreaterThan
 * reports false for the owning configuration.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rl78.utils.GCCRL78PluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class will disable and hide the Libgen option when the toolchain is greater than the checked version
 * */
public class LibgenAplicabilitycalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Always false, so the option's value never reaches the generated command line, whatever
		// its enabled or visible state.
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration config = getConfiguration(configuration);
        return !GCCRL78PluginUtils.isToolchainGreaterThan(config);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration config = getConfiguration(configuration);
        // Enabling and visibility use the same test, so the option is either enabled and shown or
        // disabled and hidden, never a mix.
        return !GCCRL78PluginUtils.isToolchainGreaterThan(config);
	}
}
