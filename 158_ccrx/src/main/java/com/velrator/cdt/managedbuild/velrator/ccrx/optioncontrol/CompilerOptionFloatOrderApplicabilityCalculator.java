package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/************************************************************************************************ 
 ******* Class to handle Applicability of Option "float Order(-float)"************************** 
 ************************************************************************************************/
public class CompilerOptionFloatOrderApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionAvailable(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		/* Show this control only for tool chain version v1.02.01 or earlier */
		if(VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(configuration, "v1.02.01") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isOptionAvailable(configuration);
	}
	
	
	/**
	 * Check whether option "Hardware Float Order" is enabled or not.
	 * 
	 * @param configuration
	 * @return boolean
	 */
	private boolean isOptionAvailable(IBuildObject configuration) {
		try {
			/* Get selection of Optimization Option */
			IOption optimizeOpt = VelratorToolUtilities.getOptionById(configuration, 
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize");
			// A missing optimize option causes an exception here, which is caught below and leaves
			// the option disabled.
			String optimizeEnum = optimizeOpt.getSelectedEnum();
			
			/* enable this control base on version and optimization level */
			if((VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(configuration,"v1.02.01")==1) &&
					(optimizeEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize.level2") 
							|| optimizeEnum.equalsIgnoreCase(
									"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize.levelMax"))) {
				return true;
			}
			
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

}
