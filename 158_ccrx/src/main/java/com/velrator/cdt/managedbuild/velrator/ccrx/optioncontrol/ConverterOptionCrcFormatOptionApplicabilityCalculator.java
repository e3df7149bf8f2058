package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Governs the additional CRC format list, which is shown only for toolchain v3.05.00 or later and
 * is active only alongside a usable first CRC option.
 */
public class ConverterOptionCrcFormatOptionApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The comparison must return exactly 1; any other result hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.05.00") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use mirrors the enabled state, so a grayed-out list never reaches the
		// command line.
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The visibility check comes first, so older toolchains never query the converter options.
		if (!isOptionVisible(configuration, holder, option)
				|| !CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
				|| !isOutputConverterSelected(currentConfig)
				|| !isFirstCrcOptionAvailable(holder)) {
			return false;
		}
		return true;
	}

	/**
	 * If no option is selected from the HEX, MOT, or BIN list, this option will be grayed out.
	 * @param currentConfig current build configuration
	 * @return true if this option should not be uncheck/gray out. Otherwise, false.
	 */
	private boolean isOutputConverterSelected(IConfiguration currentConfig) {
		if(CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
				|| CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)
				|| CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This option should be grayed out if there is no "-crc" commands available (when either the First CRC, crcOutputAddressOpt or crcTargetRangeOpt option is unchecked or empty).
	 * @param holder option holder
	 * @return true if this option should not be uncheck/gray out. Otherwise, false.
	 */
	private boolean isFirstCrcOptionAvailable(IHoldsOptions holder) {
		try {
			//Check if there are any commands available (first CRC is checked, crcOutputAddress is not empty and crcTargetRange is not empty)
			IOption firstCrcOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption");
			IOption crcOutputAddressOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput");
			IOption crcTargetRangeOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget");

			//option has been removed
			if (firstCrcOption == null || crcOutputAddressOpt == null || crcTargetRangeOpt == null) {
				return false;
			}

			// Requires the first CRC box to be checked, a non-blank output address and a non-empty
			// target list; a read failure falls through to false.
			if (firstCrcOption.getBooleanValue()
					&& !crcOutputAddressOpt.getStringValue().isBlank()
					&& !VelratorToolUtilities.isStringListNullOrEmpty(crcTargetRangeOpt.getStringListValue())) {
				return true;
			}

		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting value of first CRC option", e);
		}

		return false;
	}

}
