/*
 * Governs the branch chaining compiler option through a chain of checks. Visibility needs
 * toolchain v3.03 or later; enablement also needs size optimization at level 2 or max;
 * command-line use also needs the option itself set to yes or no. Each method calls the one before
 * it, so a failing earlier condition hides, disables and omits the option together.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * @brief	Controller class for branch chaining option
 */

public class CompilerOptionBranchChainingApplicabilityCalculator implements IOptionApplicability
{
	private final static String V303 = "v3.03"; //$NON-NLS-1$
	
	/**
	 * Constructor
	 */
    public CompilerOptionBranchChainingApplicabilityCalculator()	
    {
    	//Constructor
    }

	/**
	 * Any selection other than the yes or no entries, or a BuildException (which is logged),
	 * leaves the option off the command line.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option){
		// only used when the option is enabled and yes or no is selected
		if(!isOptionEnabled(configuration, holder, option)){
			return false;
		}else{
			try {
				String optValue = option.getSelectedEnum();
					if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.branchChaining.yes".equalsIgnoreCase(optValue) || "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.branchChaining.no".equalsIgnoreCase(optValue)){
						return true;
					}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, V303) == 1){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		if (!isOptionVisible(configuration, holder, option)){
			return false;
		}else{
			
			// Both optimization options are read from the holder this option belongs to, not from
			// the whole configuration.
			IOption optimizationType = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimizationType");
			try {
				String optTypeSelected = optimizationType.getSelectedEnum();
				if(!"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimizationType.size".equalsIgnoreCase(optTypeSelected)){
					return false;
				}else{
					
					IOption optLevel = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize");
					String optLevelSelected = optLevel.getSelectedEnum();
					// Example: optimization type size with level 2 enables the option, while size
					// with any other level, or any type other than size, disables it.
					if(!("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize.level2".equalsIgnoreCase(optLevelSelected)
							||"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize.levelMax".equalsIgnoreCase(optLevelSelected)	)){
						return false;
					}else{
						return true;
					}
				}
					
			} catch (BuildException e) {
				// A read failure disables the option, and that in turn keeps it off the command
				// line.
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
	        	return false;		
			}
		}
	}
}
