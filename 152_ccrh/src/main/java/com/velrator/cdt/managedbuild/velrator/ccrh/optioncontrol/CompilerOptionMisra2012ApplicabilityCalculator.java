/*
 * Controls the MISRA 2012 rule option. The option is never visible or enabled. It is used on the
 * command line only when its base ID is the misra2012Rule ID, the checkSourceByMisraC enum selects
 * MISRA 2012, and CCRHMisraUtilities reports MISRA 2012 visible for the configuration. The private
 * helper reads that enum and treats a missing option or a read failure as not selected.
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
 * Determines the usability and validity of -Misra 2012 compiler option
 *
 */
public class CompilerOptionMisra2012ApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Always false, whatever the configuration.
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The base ID match ignores case; an option with any other base ID is never emitted by
		// this calculator.
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule".equalsIgnoreCase(option.getBaseId())) {
			// Short-circuit order means the version lookup only happens when 2012 is selected.
			if (this.checkMisra2012Selected(configuration)
					&& CCRHMisraUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012" )) {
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
	 * check whether an option ' MISRA Rule C 2012' is selected
	 * @param configuration
	 * @return true if option MISRA-2012 is selected
	 */
	private boolean checkMisra2012Selected (IBuildObject configuration){
		IOption checkSourceMisraCOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
		try {
			// The literal is on the left and compared ignoring case, so a null selection simply
			// counts as not selected.
			if (checkSourceMisraCOption == null || !"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012".equalsIgnoreCase(checkSourceMisraCOption.getSelectedEnum())) {
				return false;
			}
		} catch (BuildException e) {
			// A read failure is logged and treated as not selected.
			CCRHMBPluginUtils.logException("Error checking whether MISRA C rule 2012 is selected or not", e);
			return false;
		}
		return true;
	}

}
