/*
 * On EVENT_APPLY, copies the displayed MISRA-C rule option's value into the hidden rule option of
 * the selected edition: misra2004Rule when the 2004 choice of checkSourceByMisraC is selected, and
 * misra2012Rule otherwise. Nothing happens while checking is set to .no. handleValue and
 * isDefaultValue always return false, and isEnumValueAppropriate accepts every value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionMisraDisplayRuleValueHandler
				implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}

		// If MISRA-C checking is turned off, do nothing
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}

		String rawId = option.getBaseId();

		IOption checkSourceMisraCOpt = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
		String currentSelectedType = "";
		try {
			// A missing checkSourceByMisraC option leaves the type empty, which falls through to
			// the 2012 target below.
			currentSelectedType = (checkSourceMisraCOpt != null) ? checkSourceMisraCOpt.getSelectedEnum() : "";
		} catch (BuildException e) {
			// Unlike the file handler, a failed read here is only logged: the type stays empty and
			// the value is still copied to misra2012Rule.
			CCRHMBPluginUtils.logException(
					"Error getting selected enum of 'Check source code by MISRA-C rule' option", e);
		}

		String hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule";
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004"
				.equalsIgnoreCase(currentSelectedType)) {
			hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule";
		}
		// Example: with the 2004 choice selected, the value of the option with base ID rawId is
		// copied to misra2004Rule, and this call leaves misra2012Rule untouched.
		VelratorToolUtilities.copyOptionValue(configuration, holder,
					rawId, hiddenOptionId);

		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
