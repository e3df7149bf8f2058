/*
 * Decides whether the inter-module optimization option is enabled and used. At project level it is
 * always on. For file-level resource configurations it is switched off when the owning
 * configuration is a level-3 simulation build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

/**
 * This is to determine whether inter module optimization option is used and enabled.
 *
 */
public class CompilerOptionInterModuleOptimizeApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use and enablement share isOptionEffective, so they cannot disagree.
		return isOptionEffective(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEffective(configuration);
	}

	private boolean isOptionEffective(IBuildObject configuration) {
		// Only resource (file-level) configurations are restricted. Any other build object falls
		// through and returns true.
		if (configuration instanceof IResourceConfiguration) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			// The level-3 simulation check is made on the configuration that owns the resource,
			// not on the resource itself.
			return !CCRLApplicationCalculatorUtilities.isLevel3SimBuild(config);
		}
		return true;
	}
}
