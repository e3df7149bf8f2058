/*
 * Decides whether the linker options that use this calculator are enabled and emitted, based on
 * the output file type and several other linker and compiler settings. isOptionEnabled and
 * isOptionUsedInCommandLine both rely on isOptionValid, and isOptionEnabled also requires that no
 * subcommand file is in use. Visibility is never restricted. For absolute output, isOptionValid
 * also calls checkOptionIsUncheck, which asks the calculators of three other options, and then
 * checkListFile.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Linker option memory
 * Linker option applicability calculator
 */
public class LinkerOptionMemoryApplicabilityCalculator implements IOptionApplicability {

	private static final String ERROR_GETTING_OPTION_VALUE = "Error getting value of option"; //$NON-NLS-1$
	/**
	 * IDs of the options that checkOptionIsUncheck inspects. If any of them is checked and its own
	 * calculator reports it enabled, the option served here becomes invalid.
	 */
	private static final List<String> OPTION_ID = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.cpuStride", //$NON-NLS-1$
																"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.stack", //$NON-NLS-1$
																"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.compress");		 //$NON-NLS-1$

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option){
		// Unlike isOptionEnabled, this skips the subcommand-file check, so it depends only on the
		// option settings.
		return isOptionValid(configuration,holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// Both conditions must hold. A subcommand file disables the option even when isOptionValid
		// would accept it.
		if(CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig))
			if(isOptionValid(configuration, holder))
				return true;
		return false;
	}

	private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		try {
			IOption formOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption"); //$NON-NLS-1$
			String formEnum = formOpt.getSelectedEnum();
			IOption linkerOptimizeOpt;
			String linkerOptimizeEnum;
			IOption linkerMapOpt;
			IConfiguration currentConfig;
			boolean isMapDependsAndNotInterModule = false;
			// The chosen output type picks the rule. Relocatable output always accepts the option.
			// Absolute output needs a chain of conditions. Any other type depends on the hide and
			// duplicate-module-name flags.
			switch(formEnum){
			case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.relocatable": //$NON-NLS-1$
				return true;
			case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute": //$NON-NLS-1$
				linkerOptimizeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize"); //$NON-NLS-1$
				linkerOptimizeEnum = linkerOptimizeOpt.getSelectedEnum();
				linkerMapOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map"); //$NON-NLS-1$
				currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
				// With no current configuration the flag stays false, so the absolute branch
				// returns false.
				if(currentConfig != null){
					ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler"); //$NON-NLS-1$
					IOption compilerOptimizeOpt = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables"); //$NON-NLS-1$
					 // True only when the linker map setting depends on the compiler map and the
					 // compiler's external-variable optimization is not inter-module. Example:
					 // map=dependsOnCompilerMap with a non-interModule compiler setting gives
					 // true, but interModule gives false.
					 isMapDependsAndNotInterModule = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map.dependsOnCompilerMap".equals(linkerMapOpt.getSelectedEnum()) //$NON-NLS-1$
							&& !"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule".equals(compilerOptimizeOpt.getSelectedEnum()); //$NON-NLS-1$
				}
				// Absolute output accepts the option only if linker optimization is noOptimize
				// (the match ignores case), the map condition above holds, none of the OPTION_ID
				// options is active, and checkListFile passes.
				if("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize".equalsIgnoreCase(linkerOptimizeEnum) && //$NON-NLS-1$
						isMapDependsAndNotInterModule){
					if(checkOptionIsUncheck(configuration, holder)){
						if(checkListFile(configuration)){
							return true;
						}
						return false;
					}
					return false;
				}
				return false;
			default:
				IOption hideOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.hide"); //$NON-NLS-1$
				IOption allowDuplicateNameOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.allowDuplicateModuleName"); //$NON-NLS-1$
				// Accepted only when both the hide and allowDuplicateModuleName flags are off. If
				// either is checked, the option is rejected.
				if(!hideOpt.getBooleanValue() && !allowDuplicateNameOpt.getBooleanValue())
					return true;
				return false;
			}
		} catch (BuildException e) {
			// A failed option read is logged and control falls through to return false, so errors
			// make the option invalid.
			CCRXMBPluginUtils.logException(ERROR_GETTING_OPTION_VALUE, e);
		}
		return false;
	}
	
	/**
	 * Returns true when the list option does not count as valid. Otherwise it returns true only if
	 * the individual-show setting is selected and the reference, cross-reference and struct
	 * display options are all unchecked.
	 */
	private boolean checkListFile(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if(!CCRXApplicationCalculatorUtilities.islistFileValid(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list")){ //$NON-NLS-1$
			return true;
		}
		try{
			IOption showReferenceOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showReference"); //$NON-NLS-1$
			IOption showXReferenceOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showXreference"); //$NON-NLS-1$
			IOption structReferenceOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showStruct"); //$NON-NLS-1$
			// Any one of the three display options being checked, or individual show not being
			// selected, rejects the option.
			if(!CCRXApplicationCalculatorUtilities.isShowIndividualOptSelected(currentConfig)
					||showReferenceOpt.getBooleanValue() || showXReferenceOpt.getBooleanValue() || structReferenceOpt.getBooleanValue() ){
				return false;
			}
		}catch (BuildException e){
			CCRXMBPluginUtils.logException(ERROR_GETTING_OPTION_VALUE, e);
			return false;
		}
		return true;
	}

	/**
	 * Returns true when no listed option is both checked and enabled by its own calculator.
	 * Options without a calculator are skipped. A read error on one option is logged and the loop
	 * moves on to the next.
	 */
	private boolean checkOptionIsUncheck(IBuildObject object, IHoldsOptions holder) {
		for(int i = 0; i<OPTION_ID.size();i++){
			IOption option =VelratorToolUtilities.getOptionById(object, OPTION_ID.get(i));
			IOptionApplicability optApplicability = option.getApplicabilityCalculator();
			try {
				if(optApplicability != null){
					// The checked flag is tested first, so an option's calculator is asked only
					// when that option is on.
					if(option.getBooleanValue())
						if(optApplicability.isOptionEnabled(object, holder, option))
							return false;
				}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException(ERROR_GETTING_OPTION_VALUE, e);
			}
		}
		return true;
	}
}
