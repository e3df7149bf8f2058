/*
 * Decides whether the MISRA 2012 command option is emitted. It is never visible or enabled.
 * Command-line use needs three things in order: checkSourceByMisraC must not be set to no, MISRA
 * 2012 must be visible for the configuration, and an enabled sub-option must have a non-blank
 * value. The sub-option lookups pass true here, where the 2004 counterpart passes false.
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
 * Determines the usability of -Misra rule 2012 compiler option
 *
 */
public class CompilerOptionMisra2012CommandApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IOption misraDisplayOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
		try {
			// Only the explicit no selection is rejected here; every other selection, including
			// 2004, is left to the validity check and its version test.
			if (misraDisplayOpt.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no"))
				return false;
		} catch (BuildException e) {
			// On failure the option stays off the command line, and the message names the option.
			CCRHMBPluginUtils.logException("Error checking whether " + option + " option is used in command line", e);
			return false;
		}
		return isMisra2012OptionValid(configuration);
	}


	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	/**
	 * check whether -Misra is set with rule 2012
	 * @param configuration
	 * @return true if -misra is set with rules 2012
	 */
	private boolean isMisra2012OptionValid(IBuildObject configuration) {
		boolean isValid = false;
		if (!CCRHMisraUtilities.isMisraVisibleByVersion(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012")) {
			// Returns false before any sub-option lookup when MISRA 2012 is not visible for this
			// configuration.
			return isValid;
		}
		IOption misraSubOption = CCRHMisraUtilities.getEnabledMisraSubOption(configuration, true);
		if (misraSubOption != null) {
			// The value is trimmed, so one made only of whitespace counts as empty and the option
			// is left out.
			String buf = CCRHMisraUtilities.getEnabledMisraSubOptionValue(configuration, true).trim();
			if (!VelratorToolUtilities.isStringNullOrEmpty(buf)) {
				isValid = true;
			}
		}
		return isValid;
	}

}
