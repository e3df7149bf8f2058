package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class is used to check the change error message value option of converter applicability calculator.
 *
 */
public class ConverterOptionChangeMsgErrorValueApplicabilityCalculator implements IOptionApplicability{

	/**
	 * Emitted only when the change-error flag is checked, output is hex, the trimmed value is
	 * not null or empty, and no message-related linker option is checked.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// isStringNullOrEmpty trims before testing, as the info and warn variants do.
			if (isOptionAvailable(configuration) && !VelratorToolUtilities.isStringNullOrEmpty(option.getStringValue())
			        && !CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Enabled under the same conditions as the command-line test except that the value may be
		// empty, so the field can be edited before it holds anything.
		if(isOptionAvailable(configuration) && !CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration)) {
			return true;
		}
		return false;
	}

    /**
     * True only when the change-error flag is checked and output is hex; any exception, such as
     * the flag option not being found, counts as unavailable.
     */
    private boolean isOptionAvailable(IBuildObject configuration) {
		try {
			IOption changeMsgOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgError");
			// Check change Error Message is checked, Output file is hex file
			if (changeMsgOpt.getBooleanValue() && CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}
}
