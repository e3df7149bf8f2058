/*
 * Controls the converter's CRC on/off option. Visibility needs only the comparison against
 * "v2.04.00" to return 1. Enablement also checks the output forms: when the comparison against
 * "v3.00.00" returns 1, the bin form is accepted too, and otherwise only hex and mot count.
 * Command-line use needs the option enabled, its own boolean set, a non-empty target list and a
 * non-empty output address.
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

public class ConverterOptionCrcOptionApplicabilityCalculator
		implements
			IOptionApplicability {

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		int result = VelratorToolUtilities
			.compareToolchainVersionMatchOrLater(configuration,
						"v2.04.00"); //$NON-NLS-1$
		if (result == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IOption targetOpt = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget"); //$NON-NLS-1$
		IOption outputAddressOpt = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput"); //$NON-NLS-1$
		try {
			// Short-circuit order means the option values are read only after the option is found
			// enabled and switched on.
			if (isOptionEnabled(configuration, holder, option)
				&& option.getBooleanValue()
				&& !VelratorToolUtilities.isStringListNullOrEmpty(targetOpt.getBasicStringListValue())
				&& !VelratorToolUtilities.isStringNullOrEmpty(outputAddressOpt.getStringValue())) {
				return true;
			} else {
				return false;
			}
		}
		catch (BuildException e) {
			// A read failure is logged and the option is kept off the command line.
			CCRXMBPluginUtils.logException("Error when getting crc option values", e); //$NON-NLS-1$
			// use a safe return
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		int result = VelratorToolUtilities
				.compareToolchainVersionMatchOrLater(configuration,
						"v3.00.00"); //$NON-NLS-1$
		// The newer version is tested first, so the bin form is accepted only there. Example:
		// comparison 1 against "v3.00.00" with only bin checked enables the option, while the
		// "v2.04.00" branch would reject the same forms.
		if (result == 1) {
			if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& (CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
							|| CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)
							|| CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig))) {
				return true;
			} else {
				return false;
			}
		}
		else {

			result = VelratorToolUtilities
				.compareToolchainVersionMatchOrLater(configuration,
						"v2.04.00"); //$NON-NLS-1$
			if (result == 1) {
				if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
						&& (CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
								|| CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig))) {

					return true;
				} else {
					return false;
				}
			}
			else {
				// When neither comparison returns 1, the option stays disabled whatever output
				// forms are checked.
				return false;
			}
		}
	}
}
