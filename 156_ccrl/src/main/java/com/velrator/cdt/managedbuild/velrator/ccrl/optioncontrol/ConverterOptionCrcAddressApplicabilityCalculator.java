/*
 * Decides the state of the converter's CRC address option. It is always visible, and this
 * calculator never puts its value on the command line. It is enabled only when the CRC flag, read
 * from the same option holder, is checked and the output form passes a version-dependent test:
 * isTypeOfFormOptionConverter from v1.07.00 on, isHexOrStypeTypeOfForm before.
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

public class ConverterOptionCrcAddressApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returning false keeps this option's own value off the command line whatever its state.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption crcOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc");
			// Only a result of 1 selects the newer form rule; any other result falls through to
			// the older check below.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
			        "v1.07.00") == 1) {
				// v1.07.00 or later: check the type of the converter form option
				if (CCRLApplicationCalculatorUtilities.isTypeOfFormOptionConverter(configuration)
				        && crcOpt.getBooleanValue()) {
					return true;
				}
				return false;
			}
			// before v1.07.00
			if (CCRLApplicationCalculatorUtilities.isHexOrStypeTypeOfForm(configuration) && crcOpt.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error when getting CRC option values", e);
			return false;
		}
	}

}
