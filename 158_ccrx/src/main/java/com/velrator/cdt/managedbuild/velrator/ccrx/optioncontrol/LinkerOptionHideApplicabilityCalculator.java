/*
 * Enables the linker option, and puts it on the command line, only when neither the compiler's nor
 * the assembler's goptimize setting puts it into use and isNotSubCommandFile reports true.
 * isGoptimizeNotUsed looks up each tool's goptimize enum in the configuration; for the
 * dependLinker choice it also reads the optimize option from the linker holder.
 * isOptionUsedInCommandLine simply returns the enabled result, and the option is always visible.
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
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionHideApplicabilityCalculator implements IOptionApplicability {

	
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The checks short-circuit in order: the assembler and subcommand-file checks run only if
		// the compiler check passes. Example: compiler dependLinker with linker noOptimize,
		// assembler no, and no subcommand file gives true.
		if(isGoptimizeNotUsed(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler", 
										"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize", holder) &&
		   isGoptimizeNotUsed(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler", 
										"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize", holder) && 
		   CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig)
		   ){
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}
	
	@Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

	
	private boolean isGoptimizeNotUsed(IConfiguration config, String toolId, String goptimizeId, IHoldsOptions linker ){
		// Starts true, so the "no" choices, any enum value not listed and a caught BuildException
		// all leave the result as "not used".
		boolean result = true;
		ITool tool = VelratorToolUtilities.getToolBySuperClassId(config, toolId);
		IOption goptimizeOpt = tool.getOptionBySuperClassId(goptimizeId);
		
		try {
			
			switch(goptimizeOpt.getSelectedEnum()){
			// if goptimize == yes
			// NOT used
			case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.yes":
			case "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.yes":
				result = false;
				break;
			// if goptimize == dependLinker ( and linker goptimize == no )
			// NOT used
			case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.dependLinker":
			case "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.dependLinker":
				IOption linkerOptimizeOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize");
				// The comparison ignores case. Any linker optimize selection other than noOptimize
				// makes the result false, meaning goptimize is in use.
				result = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize".equalsIgnoreCase(linkerOptimizeOpt.getSelectedEnum());
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.no":
			case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.no":
				break;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting value of " + goptimizeOpt + " option", e);
		}
		return result;
	}
}
