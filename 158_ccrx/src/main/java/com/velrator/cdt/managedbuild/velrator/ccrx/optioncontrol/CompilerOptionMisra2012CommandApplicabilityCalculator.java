/*
 * Decides whether the MISRA 2012 command option is emitted, and keeps that option hidden and
 * disabled in the settings UI. isOptionUsedInCommandLine first rejects the "no check" entry of the
 * MISRA-C selector, then defers to isMisra2012OptionValid. That method requires the 2012 entry to
 * be visible for the configuration, an enabled MISRA sub-option with a non-blank value, and a
 * configuration that is not an individual C++ source.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculator class to handle whether option is actually used in command line or not.
 *
 */
public class CompilerOptionMisra2012CommandApplicabilityCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption misraDisplayOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC");
		// MISRA-C Check - No Check
		try {
			// If reading the selection throws a BuildException, the exception is logged and the
			// option is left out of the command.
			if (misraDisplayOpt.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
				return false;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
		
		return isMisra2012OptionValid(configuration);
	}
	
	@Override
	public boolean isOptionVisible(IBuildObject bo, IHoldsOptions ho, IOption option) {
		return false;
	}
	
	
	@Override
	public boolean isOptionEnabled(IBuildObject bo, IHoldsOptions ho, IOption option) {
		return false;
	}
	
	private boolean isMisra2012OptionValid(IBuildObject configuration) {
		// isValid starts false and becomes true only when an enabled sub-option exists and its
		// trimmed value is non-empty. The C++ check that follows can only clear it. Example: a
		// value of "   " trims to "", so the result stays false.
		boolean isValid = false;
		if (!CCRXUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012")) {
			isValid = false;
		} else {
			IOption misraSubOption = CCRXUtilities.getEnabledMisraSubOption(configuration, true);
			if (misraSubOption != null) {
				String subOptionValue = CCRXUtilities.getEnabledMisraSubOptionValue(configuration, true).trim();
				if (!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue)) {
					isValid = true;
				}
			}
			isValid &= !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", configuration);
		}
		return isValid;
	}
}
