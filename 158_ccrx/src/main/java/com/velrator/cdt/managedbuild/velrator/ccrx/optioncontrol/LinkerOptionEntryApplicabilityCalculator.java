/*
 * Controls the linker entry option. It is enabled only when the specify-address option is on and
 * isNotSubCommandFile reports true. It reaches the command line only when, in addition, its text
 * is not blank. Visibility never changes.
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

public class LinkerOptionEntryApplicabilityCalculator implements IOptionApplicability {
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// The value is trimmed, so text of only spaces such as "   " counts as empty and keeps
			// the option off the command line. A BuildException here is logged and returns false.
			String value = option.getStringValue().trim();
			if (isOptionValid(configuration) && !value.isEmpty()) {
					return true;
			}
			return false;
		} catch (BuildException e) {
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
		return isOptionValid(configuration);
	}

	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			IOption specifyAddress = VelratorToolUtilities.getOptionById(configuration, 
							"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.specifyAddress");
			try {
				// Reading the boolean can throw BuildException, which is logged and treated as
				// invalid, disabling the option.
				if (!specifyAddress.getBooleanValue()) {
						return false;
				}
				
				if(!CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig)){
					return false;
				}
				
				return true;
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e); 
				return false;
			}
	}

}
