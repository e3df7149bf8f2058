/*
 * Builds the command-line text for string-list options through the shared merge helper, like the
 * path generator but passing false for both trailing flags.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseMergeStringListCommandGenerator implements IOptionCommandGenerator {

  public BaseMergeStringListCommandGenerator(){
    
  }
  
  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
      
   // Matching uses the base id of the option rather than its instance id.
   String optionID = option.getBaseId();
    String strSeparator = "";
      
    // Only the DSP define and include-directory options, compared ignoring case, get a space
    // separator. Every other option is merged with an empty separator.
    if((optionID.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.define"))|| (optionID.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.incDir"))){
    strSeparator = " ";
    }    
    
    IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
    // Without file or option context data the configuration stays null, as in the path generator;
    // the merge does not read it here.
    IConfiguration config = context != null && context.getOptionContextData() != null
        ? VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent()) : null;
    return VelratorToolUtilities.mergeCommandForStringListOptions(config,option, strSeparator,false,false);
  }

  
}
