/*
 * Emits the -MAKEUD_LBG flag naming a "<project>_lbg.ud" file in the working directory. It does so
 * only when the macro substitutor yields file context data that has an output file location;
 * otherwise the option contributes an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator
{
  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
  {
    IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
    if(contextData != null && contextData.getOutputFileLocation() != null)
    {
      // ${CWD} and ${ProjName} are written literally as macro references; File.separator gives the
      // host's separator, for example a backslash on Windows.
      return "-MAKEUD_LBG=\"${CWD}" + File.separator + "${ProjName}_lbg.ud\"";
    }

    return "";
  }
}
