/*
 * Turns the inline-size string option into "-Oinline_size=<value>". For example, a value of 100
 * gives -Oinline_size=100. A blank value or a BuildException gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionOinlineSizeCommandGenerator implements IOptionCommandGenerator
{

  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
  {
    String command = "";
    try
    {
      String oinlineSizeValue = option.getStringValue();
      // isBlank also treats whitespace-only text as empty. Non-blank values are appended
      // untrimmed.
      if(!oinlineSizeValue.isBlank())
      {
        command = "-Oinline_size=" + oinlineSizeValue;        
      }
    }
    catch (BuildException e)
    {
      CCRLMBPluginUtils.logException("Error when getting value of " + option + " option", e);
    }
    return command;
  }
}
