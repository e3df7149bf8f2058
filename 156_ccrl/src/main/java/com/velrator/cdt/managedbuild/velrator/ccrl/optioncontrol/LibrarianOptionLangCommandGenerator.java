/*
 * Maps the librarian's language enum to a compiler flag. The c99 choice gives "-lang=c99". The
 * apply-compiler choice copies the C language setting of the compiler tool in the same
 * configuration. The plain C choice and any unrecognised value give nothing. generateCommand
 * switches on the enum and hands the apply-compiler case to setCommandForApplyCompilerLang. A
 * BuildException in either method is logged and leaves an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionLangCommandGenerator implements IOptionCommandGenerator
{

  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
  {
    String command = "";
    try
    {
      switch (option.getSelectedEnum())
      {
        case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang.c99":
          command = "-lang=c99";
          break;
          
        case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang.applyCompiler":
          command = setCommandForApplyCompilerLang(macroSubstitutor);
          break;
          
        // The explicit C case shares the default branch, so plain C and unknown values both emit
        // no flag.
        case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang.c":
        default:
          command = "";
          break;
      }
    }
    catch (BuildException e)
    {
      CCRLMBPluginUtils.logException("Error when generating command of " + option + " option", e);
    }
    
    return command;
  }
  
  /**
   * Returns "-lang=c99" only when the compiler's langFileC enum matches the c99 ID, compared
   * ignoring case; any other value gives "". For example, with the compiler set to c99 and the
   * librarian on apply-compiler, the librarian also gets -lang=c99.
   */
  private String setCommandForApplyCompilerLang(IVariableSubstitutor macroSubstitutor)
  {
    // Reaches the compiler option step by step: tool from the substitutor, then its configuration,
    // then the compiler tool found by super-class ID, then its langFileC option; each step needs
    // the result of the one before.
    IBuildObject configuration = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
    IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
    ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
    IOption compilerLangOpt = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC");
    
    String buildCommand = "";
    
    try
    {
      String langEnumVal = compilerLangOpt.getSelectedEnum();
      if("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c99".equalsIgnoreCase(langEnumVal))
      {
        buildCommand = "-lang=c99";
      }
    }
    catch (BuildException e)
    {
      // Logs and falls through, so the empty default is returned.
      CCRLMBPluginUtils.logException("Error when getting value of " + compilerLangOpt + " option", e);
    }
    
    return buildCommand;
  }
}
