/*
 * Controls the linker option tied to control flow integrity in the listing. It is shown when the
 * version check against v1.07 returns 1. It is enabled only in a non-library project, when the cfi
 * option is checked and the list option is set to its custom value. It is never used on the
 * command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionShowCFIApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
		    	// A hidden option is ruled out first, so the second visibility test below is
		    	// always true when it is reached.
		    	if (!isOptionVisible(configuration, holder, option)) {
		    	    return false;
		    	}
		    	
			if(!CCRHUtilities.isLibraryProject(configuration) && 
					isOptionVisible(configuration, holder, option)) {                                             
				//Get option -LISt
				IOption listOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list");
				//Get option -control_flow_integrity
				IOption cfiOpt = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cfi");
				
				// Both options come from the configuration by id, not from the holder, and the
				// list enum is compared without regard to case.
				if(cfiOpt.getBooleanValue() == true 
						&& "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.custom".equalsIgnoreCase(listOpt.getSelectedEnum())) {
					return true; //Option -control_flow_integrity is enabled.
				}
				else {
					//condition is not satisfied then option -control-flow_integrity is disabled.
					return false;
				}
			}
		}
		catch(Exception e) {
			// Any exception, such as a missing option, is logged and reported as disabled.
			CCRHMBPluginUtils.logException("Error during getting value for options -LISt, -control_flow_integrity, -cfi", e); //$NON-NLS-1$
			return false;
		}
		// Reached only for library projects, which always leave the option disabled.
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}
}
