/*
 * Controls the converter's change-information-message value option, the text companion of the
 * changeMsgInfo flag. isOptionAvailable requires the flag to be checked and the output to be a hex
 * file. isOptionEnabled adds that no message-related linker option may be checked.
 * isOptionUsedInCommandLine further requires the value to be non-blank after trimming. Every check
 * that reads options catches any exception, logs it and answers false.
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
 * This class is used to check the change information message value option of converter applicability calculator.
 *
 */
public class ConverterOptionChangeMsgInfoValueApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// A value of only spaces trims to empty and is left off the command line; that is
			// exactly the case in which the bare changeMsgInfo flag is emitted instead.
			if (isOptionAvailable(configuration) && !option.getStringValue().trim().isEmpty()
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
		if (isOptionAvailable(configuration) && !CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Shared precondition for the enabled and emitted states. It reads the flag by id from the
	 * configuration, not from the holder passed to the public methods.
	 */
	private boolean isOptionAvailable(IBuildObject configuration) {
		try {
			IOption changeMsgOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgInfo");
			// Check change Info Message is checked, Output file is hex file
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
