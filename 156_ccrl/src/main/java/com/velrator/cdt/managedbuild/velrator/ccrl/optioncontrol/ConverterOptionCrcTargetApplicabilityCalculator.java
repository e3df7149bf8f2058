/*
 * Decides how the converter CRC option behaves in the UI and on the command line. It is always
 * visible, and this calculator never places it on the command line. It is enabled only when the
 * CRC checkbox option is on, the CRC address option is non-empty, and an output-form test passes.
 * Which form test applies depends on the toolchain version comparison.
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
 * Calculator : Converter option CRC.
 */
public class ConverterOptionCrcTargetApplicabilityCalculator implements IOptionApplicability {
	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		// Always false, so this calculator never puts the option on the command line, whatever its
		// enabled state.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Both sibling options are looked up on the same holder by their super-class ids, so
			// the result depends on the holder's CRC and CRC-address values, not on the option
			// passed in.
			IOption crcOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc"); //$NON-NLS-1$
			IOption crcAddressOpt = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address"); //$NON-NLS-1$
			// A result of 1 against v1.07.00 selects the converter form test. Any other result
			// takes the hex-or-S-type form test in the else branch.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
					"v1.07.00") == 1) { //$NON-NLS-1$
				// Any one failing condition disables the option: a wrong form, an unchecked CRC
				// box, or an empty or null address string.
				if (!CCRLApplicationCalculatorUtilities.isTypeOfFormOptionConverter(configuration)
						|| !crcOpt.getBooleanValue()
						|| VelratorToolUtilities.isStringNullOrEmpty(crcAddressOpt.getStringValue())) {
					return false;
				}
			} else {
				if (!CCRLApplicationCalculatorUtilities.isHexOrStypeTypeOfForm(configuration)
						|| !crcOpt.getBooleanValue()
						|| VelratorToolUtilities.isStringNullOrEmpty(crcAddressOpt.getStringValue())) {
					return false;
				}
			}
		} catch (BuildException e) {
			// A BuildException while reading either value is logged and disables the option rather
			// than propagating.
			CCRLMBPluginUtils.logException(
					"Error when getting CRC option values", e); //$NON-NLS-1$
			return false;
		}

		// Reached only when the chosen branch found every condition satisfied.
		return true;
	}
}
