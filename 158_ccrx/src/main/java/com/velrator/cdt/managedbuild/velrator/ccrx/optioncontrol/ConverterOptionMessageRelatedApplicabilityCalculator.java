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
 * The class determines applicability of other options if message option's value is changed.
 */
public class ConverterOptionMessageRelatedApplicabilityCalculator implements IOptionApplicability {

	/**
	 * Check that condition, when change value of -message option, also affects on applicability of other options.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		// The option is only passed on when the converter sub-command and its output are available
		// and the option itself is checked. A BuildException is logged and treated as not used.
		try {
			if (isOptionValid(configuration) && option.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		return true;
	}

	/**
	 * The option stays visible but is greyed out while the converter output is unavailable.
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		
		return isOptionValid(configuration);
	}
	
	/**
	 * Check that condition, when change value of -message option, also affects on applicability of other options.
	 * 
	 * @param configuration
	 *            IBuildObject
	 * @return return TRUE if condition is satisfied, otherwise FALSE
	 */
	private boolean isOptionValid(IBuildObject configuration){
		// The current configuration is resolved first, because the availability check works on
		// IConfiguration rather than on the raw build object.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig);
	}

}
