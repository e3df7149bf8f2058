/*
 * Builds the command-line text for a string-list option by passing it to the shared merge helper.
 * Only the DSP include-directory option gets a space separator; every other option gets an empty
 * one.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseMergePathCommandGenerator implements IOptionCommandGenerator {

    public BaseMergePathCommandGenerator(){
    	
    }
    
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
	  
	  String strSeparator = "";
	  
	  // The base id is compared ignoring case, so ids that differ from the constant only in letter
	  // case also get the space.
	  if("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.incDir".equalsIgnoreCase(option.getBaseId()))
	  {
	    strSeparator = " ";
	  }
		
  IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
  
  IConfiguration config = null;
  
  // When there is no file or option context, the configuration given to the merge stays null.
  if(context != null && context.getOptionContextData() != null)
    
  {
    
    config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
    
  }
 
	return VelratorToolUtilities.mergeCommandForStringListOptions(config, option, strSeparator, true,true);
	}

}
