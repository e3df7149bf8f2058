/*
 * Decides visibility, enablement and command-line use of the converter's CRC mode option.
 * isOptionUsedInCommandLine goes through isOptionEnabled to isOptionValid, then also needs a mode
 * other than the none entry, a non-empty target list and a non-empty output address. The target
 * list and output address are read from sibling options in the same holder. Both visibility and
 * validity need the toolchain comparison against "v2.04.00" to return exactly 0.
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

public class ConverterOptionCrcModeApplicabilityCalculator
		implements
			IOptionApplicability {

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// If no configuration can be resolved, the option is hidden; the final return false covers
		// any non-zero comparison.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (currentConfig != null) {
			int result = VelratorToolUtilities
				.compareToolchainVersionMatchOrLater(currentConfig,
						"v2.04.00"); //$NON-NLS-1$
			if (result == 0) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Sibling options are looked up by superclass id, so the check reads the holder's own
		// instances of the target and output address options.
		IOption targetOpt = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget");
		IOption outputAddressOpt = holder
			.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput");
		try {
			String[] targetValue = targetOpt.getStringListValue();
			String outputAddress = outputAddressOpt.getStringValue();
			// Example: enabled, mode not none, target list ["0-FF"] and address "": the last test
			// fails and the option stays off the command line.
			if (isOptionEnabled(configuration, holder, option)
					&& !"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.none" //$NON-NLS-1$
						.equals(option.getSelectedEnum())
					&& !VelratorToolUtilities.isStringListNullOrEmpty(targetValue)
					&& !VelratorToolUtilities.isStringNullOrEmpty(outputAddress)) {
				return true;
			} else {
				return false;
			}
		}
		catch (BuildException e) {
			// A failure reading any of these values is logged and counts as not used, so the
			// option is left out rather than stopping the caller.
			CCRXMBPluginUtils.logException("Error when getting value of crc options", //$NON-NLS-1$
				e);
			// use a safe return
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * Converter output must be available and the hex or mot form checked before the version
	 * comparison is even consulted; the comparison alone never makes the option valid.
	 */
	public boolean isOptionValid(IBuildObject configuration) {

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (currentConfig != null) {

			if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& (CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
						|| CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig))) {
				int result = VelratorToolUtilities
					.compareToolchainVersionMatchOrLater(currentConfig,
						"v2.04.00"); //$NON-NLS-1$
				if (result == 0) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
		return false;
	}
}
