/*
 * Enables the CRC target range field with the same three tiers as the output address field, plus
 * one extra rule in each tier: the CRC output address must not be empty. The field is always
 * visible and is not emitted on its own; the CRC mode command generator joins its values into the
 * CRC argument. The private helpers read sibling options by id from the configuration. They log
 * any read failure and fall back to a fixed result.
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

public class ConverterOptionCrcTargetApplicabilityCalculator
		implements
			IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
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
		// Example: comparison 1 against "v3.00.00", bin checked, checkbox on, address "1000":
		// enabled. Clearing the address disables this field while the address field itself stays
		// enabled.
		if (result == 1) {
			if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& isConverterOutputHexMotBin(currentConfig)
					&& isCrcCheckBoxSelected(configuration)
					&& !isCrcAddressEmpty(configuration)) {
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
					&& isCrcCheckBoxSelected(configuration)
					&& !isCrcAddressEmpty(configuration)) {
					return true;
				}
				return false;
			}
			else {

				// Below both versions the CRC mode choice stands in for the checkbox, so mode none
				// or an empty address disables the field.
				if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& isConverterOutputHexMot(currentConfig)
					&& !isNoneItemOfCrcModeSelected(configuration)
					&& !isCrcAddressEmpty(configuration)) {
					return true;
				}
				return false;
			}
		}
	}

	/**
	 * A read failure is logged and treated as the checkbox being unchecked.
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
	 * On a read failure this returns false, so the caller's negation treats the mode as not none.
	 */
	private boolean isNoneItemOfCrcModeSelected(IBuildObject configuration) {

		IOption converterCRCMode = VelratorToolUtilities
			.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode"); //$NON-NLS-1$
		try {
			return "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.none" //$NON-NLS-1$
					.equals(converterCRCMode.getSelectedEnum());
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error when getting crc mode option value", //$NON-NLS-1$
					e);
			// use a safe return
			return false;
		}
	}

	/**
	 * A null or empty address counts as empty. A read failure returns false, so the caller treats
	 * the address as present.
	 */
	private boolean isCrcAddressEmpty(IBuildObject configuration) {

		IOption crcOutputAddressOpt = VelratorToolUtilities
			.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput"); //$NON-NLS-1$
		try {
			return VelratorToolUtilities.isStringNullOrEmpty(crcOutputAddressOpt.getStringValue());
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error when getting crc output address option value", e); //$NON-NLS-1$
			// use a safe return
			return false;
		}
	}
	/**
	 * Used only in the "v3.00.00" branch, the only one that accepts the bin form.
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

	/**
	 * Used by the two older branches, which accept only hex or mot.
	 */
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
