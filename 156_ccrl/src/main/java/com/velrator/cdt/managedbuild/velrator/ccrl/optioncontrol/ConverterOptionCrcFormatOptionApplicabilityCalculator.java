/*
 * Gates the converter's CRC format option on toolchain version, hex output and a fully set first
 * CRC entry. It is visible only when compareToolchainVersionMatchOrLater returns 1 for "v1.12.00".
 * Enabled needs visibility, a hex output file and isFirstCrcOptionAvailable, and emitted equals
 * enabled.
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
 * This class is used to check the CRC format option of converter applicability calculator.
 */
public class ConverterOptionCrcFormatOptionApplicabilityCalculator implements IOptionApplicability {
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
		        "v1.12.00") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Because visibility is part of enablement, on an older toolchain the option is neither
		// enabled nor emitted, even if the other settings would allow it.
		if (isOptionVisible(configuration, holder, option) && CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)
		        && isFirstCrcOptionAvailable(holder)) {
			return true;
		}

		return false;
	}

	/**
	 * The three options are looked up on the holder by superclass id. If any one is absent the
	 * answer is false rather than an exception.
	 */
	private boolean isFirstCrcOptionAvailable(IHoldsOptions holder) {
		try {
			// get the first CRC option and its output address and target range options
			IOption firstCrcOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc");
			IOption crcOutputAddressOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address");
			IOption crcTargetRangeOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.target");

			if (firstCrcOption != null && crcOutputAddressOpt != null && crcTargetRangeOpt != null) {
				// All three must be set: the CRC flag checked, the address not blank, and the
				// target range list non-empty. isBlank treats an all-whitespace address as blank,
				// so a checked flag with address "  " fails.
				if (firstCrcOption.getBooleanValue() && !crcOutputAddressOpt.getStringValue().isBlank()
						&& !VelratorToolUtilities.isStringListNullOrEmpty(crcTargetRangeOpt.getStringListValue())) {
					return true;
				}
			}

			return false;

		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting value of first CRC option", e);
			return false;
		}
	}
}
