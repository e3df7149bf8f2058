/*
 * Gates the converter's check-output-ROM-area option on toolchain version, output type and output
 * form. It is shown only when compareToolchainVersionMatchOrLater returns 1 for "v1.07". It is
 * enabled, and then also emitted, only when that check passes, the output is a hex file and the
 * selected form enum is the hex or stype id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionCheckOutputRomAreaApplicationCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Emission follows enablement exactly, so a checked but disabled option never reaches the
		// command line.
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
		        "v1.07") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption formOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form");
			String formEnum = formOpt.getSelectedEnum();
			// The version test is repeated so enablement holds on its own. Form ids are compared
			// ignoring case. Any exception, such as from a null selected enum, is logged and gives
			// false.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
			        "v1.07") == 1
					&& CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)
					&& (formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex") || formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype"))) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}

}
