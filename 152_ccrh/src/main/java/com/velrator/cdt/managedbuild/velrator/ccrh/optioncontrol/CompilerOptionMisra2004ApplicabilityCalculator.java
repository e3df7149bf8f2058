/*
 * Controls the MISRA 2004 rule option. The option is never visible or enabled, yet it can reach
 * the command line. This happens when its base ID is the misra2004Rule ID, the checkSourceByMisraC
 * enum selects MISRA 2004, and CCRHMisraUtilities reports MISRA 2004 visible for the
 * configuration. The private helper reads that enum and treats a missing option or a read failure
 * as not selected.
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
 * Determines the usability and validity of -Misra 2004 compiler option
 *
 */
public class CompilerOptionMisra2004ApplicabilityCalculator implements IOptionApplicability {


	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Always false, whatever the configuration.
		return false;
	}


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The base ID match ignores case; an option with any other base ID is never placed on the
		// command line by this calculator.
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule".equalsIgnoreCase(option.getBaseId())) {
			// The selection check runs first, so the version lookup only happens when 2004 is
			// selected.
			if (this.checkMisra2004Selected(configuration)
					&& CCRHMisraUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004" )) {
				return true;
			}
		}
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	/**
	 * check whether an option ' MISRA Rule C 2004' is selected
	 * @param configuration
	 * @return true if option MISRA-2004 is selected
	 */
	private boolean checkMisra2004Selected (IBuildObject configuration){
		IOption checkSourceMisraCOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
		try {
			// A missing option is handled like any other selection and returns false, not an
			// exception.
			if (checkSourceMisraCOption == null || !checkSourceMisraCOption.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004")) {
				return false;
			}
		} catch (BuildException e) {
			// A read failure is logged and counted as not selected.
			CCRHMBPluginUtils.logException("Error checking whether MISRA C rule 2004 is selected or not", e);
			return false;
		}
		return true;
	}

}
