/*
 * Refreshes the displayed MISRA options when a compiler enum option is applied. handleValue acts
 * only for EVENT_APPLY with a non-null build object. It first resolves the current configuration
 * and requires a non-empty stored toolchain version. It then passes the option's selected enum to
 * CCRHMisraUtilities.refreshCCRHDisplayedMisraOption. A BuildException is logged and not rethrown.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Value handler for compiler option "-Misra_c90" ,"-Misra_c99",....etc
 */
public class CompilerOptionCheckSourceByMisraCValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		if(configuration != null && event == IManagedOptionValueHandler.EVENT_APPLY){
			// When you have not created any toolchain (right after you create a new project) then the update procedure will show errors 
			IConfiguration confg = VelratorToolUtilities.getCurrentConfig(configuration);
			// The null test comes first, so getToolchainVersion never receives a null
			// configuration. Both tests must pass before getSelectedEnum and the refresh run.
			if ((confg == null) || ToolchainInfoStore.getToolchainVersion(confg).isEmpty()) {
				return false;
			}
			
			IBuildObject bo = configuration;
			try {
				CCRHMisraUtilities.refreshCCRHDisplayedMisraOption(bo, holder, option.getSelectedEnum());
				
			} catch (BuildException e) {
				String errorLog = "Error handling value of " + option + " option";
				CCRHMBPluginUtils.logException(errorLog,e);
			}
		}
		// Returns false on every path, whether the refresh ran, was skipped or failed.
		return false; 
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String childName) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String childName, String newEnumName) {
		// Accepts every enum value; this handler places no limit on the choices offered.
		return true;
	}
}
