/*
 * Builds the librarian's header-file command text from the header-selection enum on the option
 * this generator is attached to. Only the "headerFilesIndividually" choice produces output. It
 * defers to the inherited generateCommand of the boolean merger base class, which is constructed
 * with the seven per-header option IDs and the "-head=runtime," prefix. Any other enum value, or a
 * BuildException while reading it, gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.common.BaseBooleanOptionMergerCommandGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionHeadCommandGenerator extends BaseBooleanOptionMergerCommandGenerator
{
    /**
     * IDs of the seven per-header boolean options handed to the superclass constructor, together
     * with the librarian tool ID and the "-head=runtime," prefix.
     */
    private static final List<String> optionIds = List.of("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headCtype",
                                                        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headMath",
                                                        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headMathf",
                                                        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headStdio",
                                                        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headStdlib",
                                                        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headString",
                                                        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headInttypes");
   
  public LibrarianOptionHeadCommandGenerator()
  {
    super("com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian", optionIds, "-head=runtime,");
  }
  
  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
  {
    StringBuilder mergedCommand = new StringBuilder();
    try
    {
      // The header-selection enum belongs to the option passed in, not to one of the per-header
      // options listed above.
      String headAllValue = option.getSelectedEnum();
      if("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll.headerFilesIndividually".equals(headAllValue))
      {
        // The text merged by the base class from the listed header options is used as-is whenever
        // it is non-empty.
        String command = super.generateCommand(option, macroSubstitutor);
        if(0 < command.length())
        {
          mergedCommand.append(command);
        }
        else
        {
          //If no header file is selected, still add -head=runtime
          mergedCommand.append("-head=runtime");
        }
      }
    }
    catch (BuildException e)
    {
      // The builder is still empty here, so the option adds nothing to the command instead of
      // stopping the build.
      CCRLMBPluginUtils.logException("Error getting selected enum of " + option + " option", e);
    }
    
    // Also returns an empty string for every enum value other than the individual-selection
    // choice.
    return mergedCommand.toString();
  }

}
