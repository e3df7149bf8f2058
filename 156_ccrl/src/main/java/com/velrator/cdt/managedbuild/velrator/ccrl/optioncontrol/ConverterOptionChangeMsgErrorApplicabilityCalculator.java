/*
 * Decides whether the converter's change-error-message flag is shown, enabled and emitted. The
 * flag is enabled only when no message-related linker option is checked and the output is a hex
 * file. It is emitted only when it is also checked and its companion changeMsgErrorValue option is
 * blank, so the bare flag goes out only when no error value is given.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class is used to check the change error message option of converter applicability calculator.
 *
 */
public class ConverterOptionChangeMsgErrorApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption changeMsgValueOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgErrorValue");
			// Trimming first means a value made only of spaces counts as blank, so the bare flag
			// is still emitted in that case.
			String changeMsgValue = changeMsgValueOpt.getStringValue().trim();
			if (option.getBooleanValue() && changeMsgValue.isEmpty() && isOptionEnabled(configuration, holder, option)) {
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
		if(CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration) || !CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)) {
			return false;
		}
		return true;
	}
}
