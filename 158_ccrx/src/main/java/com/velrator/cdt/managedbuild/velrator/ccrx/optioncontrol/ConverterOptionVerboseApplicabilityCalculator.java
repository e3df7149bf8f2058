/*
 * Decides whether a converter option is enabled, and isOptionUsedInCommandLine returns the same
 * answer. isOptionEnabled requires four conditions in order: the toolchain version check in
 * isOptionVisible, the shared sub-command and converter output check, at least one selected output
 * form among hex, mot and bin, and a complete first CRC setup on the holder. The && chain
 * short-circuits, so later checks run only when the earlier ones pass.
 */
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

public class ConverterOptionVerboseApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The configuration is resolved once and shared by the output and form checks, while
		// isOptionVisible receives the raw build object.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (isOptionVisible(configuration, holder, option)
				&& CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
				&& isOutputConverterSelected(currentConfig) && isFirstCrcOptionAvailable(holder))
			return true;
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Only a result of exactly 1 from comparing against v3.03 makes the option visible.
			// Any other value, or any exception, gives false, and the exception is logged first.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.03") == 1) {
				return true;
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);//$NON-NLS-1$
		}

		return false;
	}

	private boolean isOutputConverterSelected(IConfiguration currentConfig) {
		// One checked form is enough. For example, with only bin checked, this returns true.
		if (!CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
				&& !CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)
				&& !CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig))
			return false;
		return true;
	}

	private boolean isFirstCrcOptionAvailable(IHoldsOptions holder) {
		try {
			// If any of the three CRC options is missing from the holder, the null checks below
			// return false before any value is read.
			IOption firstCrcOption = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption"); //$NON-NLS-1$
			IOption crcOutputAddressOpt = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput"); //$NON-NLS-1$
			IOption crcTargetRangeOpt = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget"); //$NON-NLS-1$
			// All three must hold. For example, with CRC enabled, an output address of "  " and a
			// non-empty target range, isBlank() is true and the result is false.
			if (firstCrcOption != null && crcOutputAddressOpt != null && crcTargetRangeOpt != null &&
					firstCrcOption.getBooleanValue() && !crcOutputAddressOpt.getStringValue().isBlank()
					&& !VelratorToolUtilities.isStringListNullOrEmpty(crcTargetRangeOpt.getStringListValue())) {
				return true;
			}
		} catch (BuildException e) {
			// A BuildException from any of the value getters is logged, and the method falls
			// through to false.
			CCRXMBPluginUtils.logException("Error getting value of first CRC option", e);//$NON-NLS-1$
		}
		return false;
	}
}
