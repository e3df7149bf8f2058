/*
 * Decides whether a converter CRC sub-option is enabled. That requires CRC switched on, a
 * non-empty address, a non-empty target list, and a suitable output form. The form test depends on
 * the toolchain: when compareToolchainVersionMatchOrLater against "v1.07.00" returns 1,
 * isTypeOfFormOptionConverter decides. Otherwise isHexOrStypeTypeOfForm decides. The sub-option is
 * never put on the command line through this calculator and is always visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseSubOptionCRCApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		try {
			// All three options are looked up by super-class id on the same holder, so the holder
			// must be the tool that carries them.
			IOption crcOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc");
			IOption crcAddressOpt = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address");
			IOption crcTargetOpt = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.target");
			// Both branches check the same three option conditions and differ only in which form
			// test comes first.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
					"v1.07.00") == 1) {
				// The conditions are checked left to right and stop at the first false, so option
				// values are read only after the form test passes.
				if (CCRLApplicationCalculatorUtilities.isTypeOfFormOptionConverter(configuration)
						&& crcOpt.getBooleanValue()
						&& (!VelratorToolUtilities.isStringNullOrEmpty(crcAddressOpt.getStringValue()))
						&& (!VelratorToolUtilities.isStringListNullOrEmpty(crcTargetOpt.getStringListValue()))) {
					return true;
				}
			} else {
				if (CCRLApplicationCalculatorUtilities.isHexOrStypeTypeOfForm(configuration)
						&& crcOpt.getBooleanValue()
						&& (!VelratorToolUtilities.isStringNullOrEmpty(crcAddressOpt.getStringValue()))
						&& (!VelratorToolUtilities.isStringListNullOrEmpty(crcTargetOpt.getStringListValue()))) {
					return true;
				}
			}
		} catch (BuildException e) {
			// Any BuildException leaves the sub-option disabled.
			CCRLMBPluginUtils.logException("Error when getting CRC option values", e);
		}
		return false;
	}
}
