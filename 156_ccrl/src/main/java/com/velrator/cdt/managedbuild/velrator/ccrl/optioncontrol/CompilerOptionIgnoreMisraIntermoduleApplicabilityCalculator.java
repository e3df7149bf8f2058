/*
 * Controls the ignore-MISRA intermodule option by toolchain version and by the MISRA variant
 * chosen. The option is visible once the toolchain compares as v1.08 or later. It is enabled, and
 * therefore used on the command line, only when MISRA 2012 checking is also selected. Command-line
 * use simply reuses the enablement result, so both rules stay in step.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * It calculates the enabled options for ignoreMisraIntermodule option.
 *
 */
public class CompilerOptionIgnoreMisraIntermoduleApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use mirrors enablement exactly, so a disabled option never reaches the
		// compiler.
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only a return value of 1 from the version comparison counts as "v1.08 or later"; any
		// other value hides the option.
		int isMatchOrLater = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.08");

		if (isMatchOrLater == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The same version test as visibility is applied, and then the MISRA 2012 selection is
		// added as a second condition.
		int isMatchOrLater = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.08");
		if (isMatchOrLater == 1 && checkMisra2012Selected(configuration)) {
			return true;
		}
		return false;
	}

	/**
	 * check if the misra c2012 option is selected or not.
	 * @param configuration the specified configuration.
	 * @return return true if misra c2012 option is selected.
	 *         Otherwise return false.
	 */
	private boolean checkMisra2012Selected(IBuildObject configuration) {
		// The MISRA selector is looked up from the configuration, not from the holder passed to
		// the public methods.
		IOption checkSourceByMisraCOption =
				VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");
		try {
			// A missing selector, or any selected value other than the misra2012 enum id, means
			// MISRA 2012 is not active.
			if (checkSourceByMisraCOption == null
					|| !checkSourceByMisraCOption.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012")) {
				return false;
			}
		} catch (BuildException e) {
			// A BuildException from reading the selected value is logged with an empty message and
			// treated as not selected, which disables the option.
			CCRLMBPluginUtils.logException("" , e);
			return false;
		}
		return true;
	}
}
