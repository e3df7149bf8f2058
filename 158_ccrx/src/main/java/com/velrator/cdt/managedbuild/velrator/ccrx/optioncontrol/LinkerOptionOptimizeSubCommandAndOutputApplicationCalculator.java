package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * It decides whether the Linker sub-command and output options are used in the command line (Stack options are left out in Map Mode First Build). 
 */
public class LinkerOptionOptimizeSubCommandAndOutputApplicationCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject cfg, IHoldsOptions holder, IOption option) {
		// Only stack options get the extra map-build check; every other option depends only on
		// isOptionValid.
		if(option.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.stack")) {
			ITool compiler = VelratorToolUtilities.getToolBySuperClassId(cfg,"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
			// Map Build
			if(CCRXApplicationCalculatorUtilities.isMapBuild(compiler)) {
				//common judgment
				if(isOptionValid(cfg) && !VelratorBuildState.isFirstBuild()) {
					return true;
				} else {
					return false;
				}
			}
		}
		
		return isOptionValid(cfg);
	}

	@Override
	public boolean isOptionVisible(IBuildObject cfg, IHoldsOptions holder, IOption option) {
		// These options are never shown or editable in the UI; they only control command-line use.
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject cfg, IHoldsOptions holder, IOption option) {
		return false;
	}
	
	/**
	 * Whether the sub-command and output file type are available for the current configuration
	 * @param cfg the IBuildObject Object
	 * @return true , if judged condition is satisfied;
	 */
	private boolean isOptionValid(IBuildObject cfg) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(cfg);
		return CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig);
	}
}
