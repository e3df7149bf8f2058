package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Check whether the display of the message would be targeted to the entire change message.
 */
public class ConverterOptionChangeMessageInformApplicabilityCalculator implements IOptionApplicability {

	/**
	 * Emits the Informs flag alone only when it is checked and no inform number list is given, so
	 * a non-empty number list takes precedence over the bare flag.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption changeMessageOpt = VelratorToolUtilities.getOptionById(configuration,
			"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageInformNum");
			String changeMessageVal = changeMessageOpt.getStringValue();
			// Any exception while reading either option is logged and the flag is left off the
			// command line.
			if (!option.getBooleanValue()|| !changeMessageVal.isEmpty() || !isOptionValid(configuration)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Enabled state depends only on converter output availability, not on this option's own
		// value.
		return isOptionValid(configuration);
	}

	/**
	 * Checks whether the Converter output is available and has checked Ignoring all change messages options
	 * @param configuration Current configuration
	 * @return Returns true when the above two conditions are satisfied
	 *         otherwise returns false.
	 */
	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isSubCommandConverterOutputAndUncheckedSameMessageAvailable(currentConfig);
	}
}
