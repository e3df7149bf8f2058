/*
 * Decides enablement and command-line use for a boolean converter option that is always visible.
 * Enablement rests only on isOptionValid, which resolves the current configuration and runs the
 * shared CCRXApplicationCalculatorUtilities check. Command-line use also reads the string option
 * ...changeMessageWaringNum.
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

public class ConverterOptionChangeMessageWarningApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption changeMessageOpt = VelratorToolUtilities.getOptionById(configuration,
			"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageWaringNum");
			String changeMessageVal = changeMessageOpt.getStringValue();
			// && binds before ||, so false is returned when this option is checked while the other
			// option holds text, or when isOptionValid fails; with the option unchecked, the text
			// empty and the check passing, the result is true.
			if (option.getBooleanValue() && !changeMessageVal.isEmpty() || !isOptionValid(configuration)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
			return true;
		}
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * Checks whether the Converter output is available and has checked Ignoring all change messages options
	 * @param configuration Current configuration
	 * @return Returns true when the above two conditions are satisfied
	 *         otherwise returns false.
	 */
	private boolean isOptionValid(IBuildObject configuration) {
		// The build object is first turned into its current IConfiguration, because the shared
		// check works on a configuration.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isSubCommandConverterOutputAndUncheckedSameMessageAvailable(currentConfig);
	}
}
