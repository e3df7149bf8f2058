/*
 * Decides whether the MISRA 2004 command option is emitted. It is never visible or enabled.
 * Command-line use needs three things in order: checkSourceByMisraC must not be set to no, MISRA
 * 2004 must be visible for the configuration, and an enabled sub-option must have a non-blank
 * value. The sub-option lookups pass false here, where the 2012 counterpart passes true.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Determines the usability of -Misra rule 2004 compiler option
 *
 */
public class CompilerOptionMisra2004CommandApplicabilityCalculator implements IOptionApplicability {


	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IOption misraDisplayOpt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
		try {
			// Only the explicit no selection is rejected here; every other selection goes on to
			// the validity check, which applies its own version test.
			if (misraDisplayOpt.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no"))
				return false;
		} catch (BuildException e) {
			// On failure the option is kept off the command line, and the message names the
			// option.
			CCRHMBPluginUtils.logException("Error checking whether " + option + " option is used in command line", e);
			return false;
		}
		return isMisra2004OptionValid(configuration);
	}


	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	/**
	 * check whether -Misra is set with rule 2004
	 * @param configuration
	 * @return true if -misra is set with rules 2004
	 */
	private boolean isMisra2004OptionValid(IBuildObject configuration) {
		boolean isValid = false;
		if (!CCRHMisraUtilities.isMisraVisibleByVersion(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004")) {
			// Returns false before any sub-option lookup when the version test fails.
			return isValid;
		}

		IOption misraSubOption = CCRHMisraUtilities.getEnabledMisraSubOption(configuration, false);
		if (misraSubOption != null) {
			// The value is trimmed, so one made only of whitespace counts as empty and the option
			// is left out.
			String buf = CCRHMisraUtilities.getEnabledMisraSubOptionValue(configuration, false).trim();
			if (!VelratorToolUtilities.isStringNullOrEmpty(buf)) {
				isValid = true;
			}
		}
		return isValid;
	}
}
