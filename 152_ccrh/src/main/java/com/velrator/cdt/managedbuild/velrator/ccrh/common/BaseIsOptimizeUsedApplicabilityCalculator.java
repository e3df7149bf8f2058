package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * A class extends IOptionApplicability for options that depend on the linker option -optimize.
 * 
 * Enabled if following conditions are all satisfied : + Project is not a library project. + Toolchain version is
 * v2.01 or later. + Option -optimize is enabled.
 */
public class BaseIsOptimizeUsedApplicabilityCalculator implements IOptionApplicability {
	/**
	 * Enabled if following conditions are all satisfied :
	 * <p>
	 * + Project is not a library project.
	 * <p>
	 * + Option is visible (toolchain version v2.01 or later).
	 * <p>
	 * + Option -optimize is enabled.
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			//For library project, this option is always hidden and disabled.
			if (CCRHUtilities.isLibraryProject(configuration)) {
				return false;
			}
			
			IOption optimizeOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.optimize"); //$NON-NLS-1$
			// Requires v2.01 or later and the linker -optimize option to be true; a missing
			// optimize option throws and is caught, giving false.
			if (isOptionVisible(configuration, holder, option) && optimizeOpt.getBooleanValue()) {
				return true;				
			}
			return false;
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during getting value for options -optimize", e); //$NON-NLS-1$
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// An option only reaches the command line when it is enabled, so both answers always
		// agree.
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.01") == 1) {
			return true;
		}
		return false;
	}
}
