/*
 * Greys out and clears an option whenever the holder's inhibit-all-warnings option is on. It
 * resolves the configuration with its own private copy of the lookup rather than the shared base
 * class. It always reports the option as visible and used on the command line.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class InhibitWarningApplicabilityCalculator implements IOptionApplicability {

	
	public InhibitWarningApplicabilityCalculator() {
	}
	
	 /**
	  * Folder and resource settings resolve to their parent configuration. Any other object is
	  * cast directly, so an unexpected type throws ClassCastException.
	  */
	 private IConfiguration getConfiguration(IBuildObject configuration) {
			 IConfiguration currentConfig;
			   if (configuration instanceof IResourceConfiguration) {
			    IResourceConfiguration resConfig = (IResourceConfiguration) configuration;
			    currentConfig = resConfig.getParent();
			   } else if (configuration instanceof IFolderInfo) {
			    IFolderInfo folderConfig = (IFolderInfo) configuration;
			    currentConfig = folderConfig.getParent();
			   }else {
		      currentConfig = (IConfiguration)configuration;
			    }
			   return currentConfig;
			     }
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		//nothing to implement
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
	    IConfiguration currentConfig = getConfiguration(configuration);	
	    IOption inhibitWarnings = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.warnings.nowarn"); 
	    try {
	    	// The no-warn option is read from the same holder, so the rule applies tool by tool.
	    	// Example: with no-warn checked, this option is forced to false and false is returned.
	    	// With it unchecked, the value is left alone and true is returned.
	    	if(inhibitWarnings.getBooleanValue()) {
	    		// Writing false before disabling stops a hidden true from staying in the build
	    		// settings.
	    		ManagedBuildManager.setOption(currentConfig, holder, option, false);
	    		return false;
	    	}
	    }catch(BuildException e) {
            // A BuildException is logged, and the option remains enabled.
            LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$	    	
	    }
		return true;
	}
}
