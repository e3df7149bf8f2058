/*
 * Decides whether the linker debug option is enabled and placed on the command line, and first
 * fills in a default for it that depends on the configuration. Both isOptionEnabled and
 * isOptionUsedInCommandLine call setDefaultValueOption before isOptionValid, so the default is in
 * place whenever either question is asked. The option is valid only when the output file form is
 * not one of the two library forms in VALUE_OPTION_FORM and isNotSubCommandFile reports true.
 * Visibility never changes.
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

public class LinkerOptionDebugApplicabilityCalculator implements IOptionApplicability {

	/**
	 * Enum IDs of the output file form option for which debug output is turned off; a selection
	 * matching either one makes isOptionValid return false.
	 */
	private static final List<String> VALUE_OPTION_FORM = Arrays.asList(
		    "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.systemLibrary",
		    "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.userLibrary");
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		setDefaultValueOption(configuration, holder, option);
		return isOptionValid(configuration);
	}
	@Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		setDefaultValueOption(configuration, holder, option);
		return isOptionValid(configuration);
	}

	/**
	 * Reads the output file form selection from the configuration. A BuildException while reading
	 * it is logged and treated as invalid, which disables the option.
	 */
	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IOption formOpt = VelratorToolUtilities.getOptionById(configuration, 
						"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
		try {
			String formValue = formOpt.getSelectedEnum();
			if (VALUE_OPTION_FORM.contains(formValue)) { 
				return false;
			}
			// Even with a form that is not a library, the option is disabled when
			// isNotSubCommandFile reports false.
			if(!CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig)){
				return false;
			}
			return true;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); 
			return false;
		}
	}
    
	// Release configurations default to no debug output, all others to debug info in the output file
	public void setDefaultValueOption(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			if (currentConfig != null) {
				// The default is touched only when the option has no value of its own and the
				// option the holder returns for setting has no default either, so an existing
				// default is never overwritten.
				Object value = option.getValue();	        	    
	    	    if(value == null){
	    	    	IOption optToSet = holder.getOptionToSet(option, false);
		    	    Object defaultValue = optToSet.getDefaultValue();
		       		if(defaultValue == null){
		       			String ConfigID = currentConfig.getBaseId();
		       			// Compared against the base ID ignoring case; every other base ID takes
		       			// the else branch.
		       			if (ConfigID.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration")) {
		       				defaultValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.no";
		       			} else {
		       				defaultValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.yesOutputFile";
		       			}
		       			optToSet.setDefaultValue(defaultValue);
		       		}
	    	    }
			}			
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}

}
