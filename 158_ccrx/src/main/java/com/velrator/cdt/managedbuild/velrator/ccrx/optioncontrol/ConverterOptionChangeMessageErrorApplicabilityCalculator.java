/*
 * Decides whether a converter option is emitted, together with a companion changeMessageErrorNum
 * text option. The option is always visible. It is enabled when the converter subcommand check in
 * CCRXApplicationCalculatorUtilities passes for the current configuration. It goes on the command
 * line when that check passes and either this option is unchecked or the companion number is
 * empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionChangeMessageErrorApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		try {
			IOption changeMessageOpt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageErrorNum");
			String changeMessageVal = changeMessageOpt.getStringValue();
			// If the option is checked and the number is non-empty, the result is false. If the
			// option is unchecked, or checked with an empty number, the result is whatever
			// isOptionValid returns.
			if (option.getBooleanValue() == false || changeMessageVal.isEmpty()) {
				if (isOptionValid(configuration)){
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any exception here is logged and the method returns true, so the option is still
			// used on the command line.
			CCRXMBPluginUtils.logException("", e);
			return true;
		}
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	private boolean isOptionValid(IBuildObject configuration){
		// The build object is first resolved to its current configuration, which the utility check
		// takes as input.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if(CCRXApplicationCalculatorUtilities.isSubCommandConverterOutputAndUncheckedSameMessageAvailable(currentConfig)){
			return true;
		}else{
			return false;
		}
	}

}
