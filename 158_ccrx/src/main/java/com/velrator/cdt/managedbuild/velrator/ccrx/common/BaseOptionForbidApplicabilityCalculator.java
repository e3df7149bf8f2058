/*
 * Decides whether a linker option applies, based on the linker optimize setting. The same check
 * drives both enablement and command-line use, and the option is always visible. The option is off
 * when optimization is set to none; otherwise the shared sub-command and output-file-type check on
 * the current configuration decides.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseOptionForbidApplicabilityCalculator implements IOptionApplicability {

	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);	
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);	
	}
	
	private boolean isOptionValid(IBuildObject configuration){
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The optimize option is looked up from the build object passed in, while the shared check
		// receives the resolved current configuration.
		IOption optimizeOpt = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize");
		try {
			String optimizeValue = optimizeOpt.getSelectedEnum();
			if(("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize").equals(optimizeValue)){
			
				return false;
			}
			return CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig);
			
		} catch (BuildException e) {
			// If reading the optimize enum throws, the error is logged and both enablement and
			// command-line use become false.
			CCRXMBPluginUtils.logException("", e); 
			return false;
		}
	}

}
