/*
 * Hides the nosys option and keeps it off the command line on toolchains whose id begins with the
 * aarch64 "none" prefix; on other toolchains it is shown and used. On the excluded toolchains,
 * isOptionEnabled also forces the boolean value to false, so a value set earlier does not carry
 * over. The option is reported enabled in every case.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class NosysApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		// The reset happens inside the enabled query; a failed set is logged and the query still
		// returns true.
		if (!isApplicableToolchain(currentConfig)) {
			try {
				currentConfig.setOption(holder, option, false);
			} catch (BuildException e) {
				RzGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
			}
		}
		return true;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isApplicableToolchain(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isApplicableToolchain(configuration);
	}

	private boolean isApplicableToolchain(IBuildObject configuration){
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		// Prefix match, so any toolchain id that extends this one is excluded as well.
		if(toolchain.getId().startsWith("com.velrator.cdt.managedbuild.gcc.rz.aarch64.none.toolchain") ) { //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
