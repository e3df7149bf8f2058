package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Enabled, and used on the command line, only for v1.02 or later, absolute projects and any
 * optimize choice other than noOptimize.
 */
public class LinkerOptionSymbolForbidApplicabilityCalculator implements IOptionApplicability {

	/** 
	 * get isOptionUsedInCommandLine
	 * isOptionEnabled return true with conditions below :
	 * 		1. CCRL version is V1.02 or later
	 * 		2. Project type is absolute
	 * 		3. Optimize option is not equals to noOptimize
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Same condition as isOptionEnabled, so the option is written exactly when enabled.
		return isOptionAvailable(configuration);
	}
	
	/** 
	 * get isOptionVisible
	 * visible when toolchain version is V1.02 or later
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visibility uses only the version, so the option can be shown yet disabled on relocatable
		// or library projects, or with noOptimize.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.02")==1)
			return true;
		return false;
	}


	/**
     * isOptionEnabled return true with conditions below :
	 * 		1. CCRL version is V1.02 or later
	 * 		2. Project type is absolute
	 * 		3. Optimize option is not equals to noOptimize
     */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) 
	{
		return isOptionAvailable(configuration);
	}
	
    /**
	 * Check whether the conditions below are satisfied or not:
	 * 		1. CCRL version is V1.02 or later
	 * 		2. Project type is absolute
	 * 		3. Optimize option is not equals to noOptimize
     */
	private boolean isOptionAvailable(IBuildObject configuration) {
		try {
			// The optimize option is read from the configuration, not from the holder passed in.
			IOption optimizeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
			String optimizeEnum = optimizeOpt.getSelectedEnum();
	  
			// The noOptimize id is compared ignoring case.
			if ((VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1)
				&&(CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration) == true)
				&&(!optimizeEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize"))) {
				return true;
			}
		}catch(Exception e)
		{
			// Catches every exception, including a missing optimize option; the result is then
			// false.
			CCRLMBPluginUtils.logException("",e);
		}
		return false;
	}

}
