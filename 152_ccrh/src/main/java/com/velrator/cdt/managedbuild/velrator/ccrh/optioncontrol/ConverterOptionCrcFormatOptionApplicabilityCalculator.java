/*
 * Controls the CRC format option on v2.05.00 or later in non-library projects. It is enabled, and
 * used on the command line, only when a converter output option is checked and the first CRC entry
 * in the same holder is fully set up.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability Calculator for the CRC format option
 */
public class ConverterOptionCrcFormatOptionApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.05.00")
				== 1) {
			// Library projects hide the option even on a supported toolchain.
			if (!CCRHUtilities.isLibraryProject(configuration)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visibility is checked first, so a hidden option is never enabled.
		if (isOptionVisible(configuration, holder, option)) {
			if (CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(configuration)) {
				// The format only matters once the first CRC option is usable.
				if (isFirstCrcOptionAvailable(holder)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isFirstCrcOptionAvailable(IHoldsOptions holder) {
		try {
			IOption firstCrcOption = holder.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crc");
			IOption crcOutputAddressOpt = holder.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOutputAddress");
			IOption crcTargetRangeOpt = holder.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationRange");
			// If any of the three sibling options is absent from the holder, the first CRC counts
			// as unavailable.
			if (firstCrcOption == null || crcOutputAddressOpt == null || crcTargetRangeOpt == null) {
				return false;
			}
			// First CRC option is checked, with output address and target range set
			if (firstCrcOption.getBooleanValue() && !crcOutputAddressOpt.getStringValue().isBlank() && 
					!VelratorToolUtilities.isStringListNullOrEmpty(crcTargetRangeOpt.getStringListValue())) {
				return true;
			}
		}
		catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error getting value of first CRC option", e);
		}
		// Reached when any condition fails or a BuildException was logged.
		return false;
	}
}
