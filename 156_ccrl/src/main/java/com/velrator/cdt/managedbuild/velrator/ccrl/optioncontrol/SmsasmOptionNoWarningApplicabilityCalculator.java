package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorCommonUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * The class handle applicable calculate for Turn off warning messages about SMS
 * Assembler
 */
public class SmsasmOptionNoWarningApplicabilityCalculator implements IOptionApplicability {
	/**
	 * Values are decimal lists such as "1,5-9", split on commas with a dash marking an inclusive
	 * range.
	 */
	private static final String SEPARATOR = ","; //$NON-NLS-1$
	private static final String RANGE_INDICATOR = "-"; //$NON-NLS-1$

	/**
	 * get Option status for this option
	 * 
	 * @param configuration (IBuildObject object) contain configuration information
	 *                      about Turn off warning messages about SMS Assembler
	 *                      option
	 * @param holder        (IHoldsOptions object): contain configuration information
	 *                      about Turn off warning messages about SMS Assembler
	 *                      option
	 * @param option        (IOption object): Turn off warning messages about SMS
	 *                      Assembler option
	 * @return value (boolean)
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	/**
	 * get Option status for this option
	 * 
	 * @param configuration (IBuildObject object) contain configuration information
	 *                      about Turn off warning messages about SMS Assembler
	 *                      option
	 * @param holder        (IHoldsOptions object): contain configuration information
	 *                      about Turn off warning messages about SMS Assembler
	 *                      option
	 * @param option        (IOption object): Turn off warning messages about SMS
	 *                      Assembler option
	 * @return value (boolean)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return CCRLUtilities.isOSSupportSMSAssembler();
	}

	/**
	 * get Option status for this option
	 * 
	 * @param configuration (IBuildObject object) contain configuration information
	 *                      about Turn off warning messages about S-MS Assembler
	 *                      option
	 * @param holder        (IHoldsOptions object): contain configuration information
	 *                      about Turn off warning messages about S-MS Assembler
	 *                      option
	 * @param option        (IOption object): Turn off warning messages about S-MS
	 *                      Assembler option
	 * @return value (boolean)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// An option disabled for this OS never reaches the command line, whatever its value.
		boolean isEnabled = isOptionEnabled(configuration, holder, option);
		if (isEnabled) {
			// Only the first element of the validity result is read; any result other than FAIL
			// lets the option reach the command line.
			String[] resultCheckValidity = VelratorCommonUtilities.checkDecContentValidity(option.getValue().toString(),
					SEPARATOR, RANGE_INDICATOR, option.getFieldEditorExtraArgument());
			boolean isValueValid = !resultCheckValidity[0].equals(VelratorCommonUtilities.EvaluationResult.FAIL.toString());
			isEnabled = isValueValid;
		}

		return isEnabled;
	}
}
