/*
 * Enables the CRC output address field only when converter output is available, a suitable output
 * form is checked, and CRC is switched on. The field is always visible and never goes on the
 * command line by itself; the CRC mode and CRC option logic read its value through their holder.
 * There are three tiers. A comparison of 1 against "v3.00.00" accepts hex, mot or bin and needs
 * the CRC checkbox. A comparison of 1 against "v2.04.00" accepts hex or mot and needs the
 * checkbox. Otherwise hex or mot is accepted with a CRC mode other than none.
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

public class ConverterOptionCrcOutputAddressApplicabilityCalculator
		implements
			IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Always false, so the address is emitted only as part of the combined CRC argument.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		int result = VelratorToolUtilities
			.compareToolchainVersionMatchOrLater(configuration,
				"v3.00.00"); //$NON-NLS-1$
		if (result == 1) {
			// Example: comparison 1, bin form checked, checkbox on: the field is enabled; with the
			// checkbox off it is disabled even though the output form fits.
			if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
				&& isConverterOutputHexMotBin(currentConfig)
				&& isCrcCheckBoxSelected(configuration)) {

				return true;
			}
			return false;
		} else {
			result = VelratorToolUtilities
					.compareToolchainVersionMatchOrLater(configuration,
							"v2.04.00"); //$NON-NLS-1$
			if (result == 1) {
				if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& isConverterOutputHexMot(currentConfig)
					&& isCrcCheckBoxSelected(configuration)) {

					return true;
				}
				return false;
			}
			else {
				// Below both versions the CRC mode list replaces the checkbox as the switch, so
				// selecting none disables the field.
				if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& isConverterOutputHexMot(currentConfig)
					&& !isNoneItemOfCrcModeSelected(configuration)) {

					return true;
				}
				return false;
			}
		}
	}
	/**
	 * Reads the CRC checkbox option by id from the configuration; a read failure is logged and
	 * counts as unchecked.
	 */
	private boolean isCrcCheckBoxSelected(IBuildObject configuration) {

		IOption converterCRCOption = VelratorToolUtilities
			.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption"); //$NON-NLS-1$
		boolean crcChkbox = false;
		try
		{
			crcChkbox = converterCRCOption.getBooleanValue();
		}
		catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error when getting crc option value", //$NON-NLS-1$
				e);
			// use a safe return
			return crcChkbox;
		}
		return crcChkbox;
	}

	/**
	 * Returns true only when the none entry of the CRC mode is selected. A read failure returns
	 * false, which the caller's negation turns into "not none".
	 */
	private boolean isNoneItemOfCrcModeSelected(IBuildObject configuration) {

		IOption converterCRCMode = VelratorToolUtilities
			.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode"); //$NON-NLS-1$
		try {
			return "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.none" //$NON-NLS-1$
					.equals(converterCRCMode.getSelectedEnum());
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error when getting crc option value", //$NON-NLS-1$
				e);
			// use a safe return
			return false;
		}
	}

	/**
	 * Also accepts the bin form, unlike isConverterOutputHexMot; only the newest version branch
	 * uses it.
	 */
	private boolean isConverterOutputHexMotBin(IConfiguration currentConfig) {

		if (CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
				|| CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)
				|| CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig)) {
			return true;
		}
		else {
			return false;
		}
	}

	private boolean isConverterOutputHexMot(IConfiguration currentConfig) {

		if (CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
				|| CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)) {
			return true;
		}
		else {
			return false;
		}
	}
}
