package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * To calculate application for {@code FPU} selecting option.
 *
 */
public class LibrarianOptionFpuApplicationCalculator implements IOptionApplicability {

	/**
	 * To check the availability of {@code FPU} option for command line.
	 * 
	 * @param configuration The configuration
	 * @param holder        The option holder
	 * @param option        The option whose usage has to be tested
	 *
	 * @return true if the library is generated and the option is valid, false otherwise
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Being emitted on the command line additionally requires that the library is generated,
		// matching isOptionEnabled.
		if (CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder) && isOptionValid(configuration))
			return true;
		return false;
	}
	
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * To check the availability of {@code FPU} option for library.
	 * 
	 * @param configuration The configuration
	 * @param holder        The option holder
	 * @param option        The option whose enablement has to be tested
	 *
	 * @return true if the library is generated and the option is valid, false otherwise
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder) && isOptionValid(configuration))
			return true;
		return false;
	}

	/**
	 * To check if {@code FPU} option is valid.
	 * 
	 * @param configuration The configuration
	 *
	 * @return true if the option is valid and false otherwise
	 */
	boolean isOptionValid(IBuildObject configuration) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.01") == 0) // $NON-NLS-1$
			return true;
		return false;
	}

}
