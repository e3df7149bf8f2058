/*
 * Controls a debug-information option. Both the enabled check and the command-line check first
 * give the option a default when it has no value yet: false in the release configuration and true
 * in any other. The option is always visible and enabled, and it is left off the command line only
 * for compiler tools in a map build during the first build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class BaseOptionDebugInformationApplicationCalculator implements
		IOptionApplicability {
	
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		
		setDefaultValueOption(configuration, holder, option);
			// A holder whose base id starts with the compiler prefix is cast to ITool, so such
			// holders must be tools.
			if(holder.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler")){
				if(CCRXApplicationCalculatorUtilities.isMapBuild((ITool)holder)){
					// In a map build the option is emitted only after the first build.
					return !VelratorBuildState.isFirstBuild();
				}else{
					return true;
				}
			}else{
				return true;
			}
	}

	
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
			setDefaultValueOption(configuration, holder, option);
			return true;
	}
	
	private void setDefaultValueOption(IBuildObject configuration, IHoldsOptions holder, IOption option){
		
		try {
			
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			Object curVal = option.getValue();

			if(currentConfig == null)
				return;
			
			// Once a value exists, from the user or from an earlier call, nothing is changed, so
			// the user's choice is never overridden.
			if(curVal != null)  //Value is by user or earlier calculated here
				return;
			
			boolean newDefaultVal;
			if(currentConfig.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration"))
				newDefaultVal = false;
			else
				newDefaultVal = true;
			
			IOption optToSet = holder.getOptionToSet(option, false);			
			// The default is written only when the option to set has none yet.
			if(optToSet.getDefaultValue() == null)
				optToSet.setDefaultValue(newDefaultVal);
			
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}
	

    
}
