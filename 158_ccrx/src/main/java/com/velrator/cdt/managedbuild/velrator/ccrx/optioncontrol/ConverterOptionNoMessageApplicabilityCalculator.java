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

/**
 * This class control the value of option -nomessage
 */
public class ConverterOptionNoMessageApplicabilityCalculator  implements IOptionApplicability {
	/**
	 * Is option used in command line
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		// The option needs a non-empty value, a checked -message option, and the
		// converter/same-message condition together. Any exception, including one from a missing
		// option, counts as not used.
		try {
			if (!option.getStringValue().isEmpty() && isMessageChecked(configuration) && isOptionEnableAndUseCommandLine(configuration)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
	
	/**
	 * Is option visible in GUI
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		return true;
	}
	
	/**
	 * Is option enable in GUI
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		// The GUI enable state uses the same rule as the command line, except that it does not
		// require a non-empty value.
		return isOptionEnableAndUseCommandLine(configuration);
	}
	
	/**
	 * Check that Message option is checked
	 * 
	 * @param configuration IBuildObject
	 * @return FALSE if the option not available
	 */
	private boolean isMessageChecked(IBuildObject configuration) {
		// When the lookup returns null, the getBooleanValue call below throws. In
		// isOptionUsedInCommandLine that exception is caught by the broad catch there.
		IOption messageOpt = VelratorToolUtilities.getOptionById(configuration, 
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.message");
		try {
			return messageOpt.getBooleanValue();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

	/**
	 * Check that condition, when option -nomessage will be used or not
	 * 
	 * @param configuration
	 *            IBuildObject
	 * @return return TRUE if condition is satisfied, otherwise FALSE
	 */
	private boolean isOptionEnableAndUseCommandLine(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);				
		// Both conditions must hold: -message is checked, and the converter output is available
		// with the same-message option unchecked.
		if ((isMessageChecked(configuration)) && (CCRXApplicationCalculatorUtilities.isSubCommandConverterOutputAndUncheckedSameMessageAvailable(currentConfig))) {				
			return true;
		}		
		return false;
	}	
}
