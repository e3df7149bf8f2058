/*
 * Copies the value of a displayed MISRA-C file option into the hidden file option of the selected
 * MISRA-C edition when settings are applied. handleValue acts only on EVENT_APPLY and only while
 * checking is not set to .no. It copies to misra2004File when the 2004 choice is selected and to
 * misra2012File otherwise. handleValue and isDefaultValue always return false, and
 * isEnumValueAppropriate accepts every value.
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

public class CompilerOptionMisraDisplayFileValueHandler
				implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}

		if (VelratorMisraUtilities.isEnumElementSelected(holder,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC",
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}

		String rawId = option.getBaseId();
		IOption checkSourceMisraCOpt = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
		// misra2012File is the default target; any selection other than the 2004 one, compared
		// case-insensitively, keeps it.
		String hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012File";
		// If the checkSourceByMisraC option cannot be found, nothing is copied to either hidden
		// option.
		if (checkSourceMisraCOpt != null) {
			String currentSelectedType = "";
			try {
				currentSelectedType = checkSourceMisraCOpt.getSelectedEnum();
			} catch (BuildException e) {
				CCRHMBPluginUtils.logException(
								"Error getting selected enum of 'Check source code by MISRA-C rule' option", e);
				// A failed read of the edition returns before copying, so neither hidden file
				// option is changed.
				return false;
			}
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004"
							.equalsIgnoreCase(currentSelectedType)) {
				hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004File";
			}
			VelratorToolUtilities.copyOptionValue(configuration, holder, rawId, hiddenOptionId);
		}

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
