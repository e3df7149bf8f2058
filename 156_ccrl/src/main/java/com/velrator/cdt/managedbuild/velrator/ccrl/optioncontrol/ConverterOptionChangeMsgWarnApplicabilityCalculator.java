/*
 * Decides whether the converter's change-warning-message flag is shown, enabled and emitted.
 * isOptionEnabled turns the flag off when a message-related linker option is checked or the output
 * is not a hex file. isOptionUsedInCommandLine also needs the flag checked and the companion
 * changeMsgWarnValue option blank after trimming. A non-empty value is emitted by the value
 * calculator instead.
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
 * This class is used to check the change warning message option of converter applicability calculator.
 *
 */
public class ConverterOptionChangeMsgWarnApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption changeMsgValueOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgWarnValue");
			String changeMsgValue = changeMsgValueOpt.getStringValue().trim();
			// The option values are read before isOptionEnabled is consulted. Any exception from
			// reading them, including trim on a null value, is logged with an empty message and
			// gives false.
			if (option.getBooleanValue() && changeMsgValue.isEmpty() && isOptionEnabled(configuration, holder, option)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}

	/**
	 * The flag is always visible; only isOptionEnabled grays it out.
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// If a message related linker option is checked or Output file is not hex file, not enable
		if (CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration)
		        || !CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)) {
			return false;
		}
		return true;
	}
}
