/*
 * Decides whether the converter's CRC option is editable and whether it is written to the command
 * line. The version comparison against "v1.06" picks the output-form test. A result of 1 from
 * compareToolchainVersionMatchOrEarlier selects isHexOrStypeTypeOfForm, and anything else selects
 * isTypeOfFormOptionConverter. Enabled state depends on that test alone. Command-line use also
 * requires a non-empty target list, the option checked and a non-empty address. The option is
 * always visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * @brief This class use for calculator applicability for option crc
 */
public class ConverterOptionCRCApplicabilityCalculator
		implements IOptionApplicability {

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject,
	 *      org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
	 *      org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		try {
			String[] crcTargetValue;
			String crcAddressValue;
			// The target and address siblings are read from the same holder that owns this option.
			IOption crcTargetOpt = holder
					.getOptionBySuperClassId(
							"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.target");
			IOption crcAddress = holder
					.getOptionBySuperClassId(
							"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address");
			crcTargetValue = crcTargetOpt.getBasicStringListValue();
			crcAddressValue = crcAddress.getStringValue();
			// Both branches test the same three conditions besides the form check. This pairing
			// must match isOptionEnabled.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(
					configuration, "v1.06") == 1) {
				// Every condition must hold. For example, a checked option with an empty address
				// returns false, so the generator is not asked for a "-crc=" argument.
				if (CCRLApplicationCalculatorUtilities.isHexOrStypeTypeOfForm(configuration)
						&& !VelratorToolUtilities.isStringListNullOrEmpty(crcTargetValue)
						&& option.getBooleanValue()
						&& !VelratorToolUtilities.isStringNullOrEmpty(crcAddressValue)) {
					return true;
				} else {
					return false;
				}
			} else {
				if (CCRLApplicationCalculatorUtilities.isTypeOfFormOptionConverter(configuration)
						&& !VelratorToolUtilities.isStringListNullOrEmpty(crcTargetValue)
						&& option.getBooleanValue()
						&& !VelratorToolUtilities.isStringNullOrEmpty(crcAddressValue)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (BuildException e) {
			// A failed value read is logged, and the final return keeps the option off the command
			// line.
			CCRLMBPluginUtils.logException(
					"Error when getting crc option values", e);
		}
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The option is shown unconditionally. Whether it can be edited is left to
		// isOptionEnabled.
		return true;
	}

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject,
	 *      org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
	 *      org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(
				configuration, "v1.06") == 1) {
			return CCRLApplicationCalculatorUtilities.isHexOrStypeTypeOfForm(configuration);
		} else {
			return CCRLApplicationCalculatorUtilities
					.isTypeOfFormOptionConverter(configuration);
		}
	}
}
