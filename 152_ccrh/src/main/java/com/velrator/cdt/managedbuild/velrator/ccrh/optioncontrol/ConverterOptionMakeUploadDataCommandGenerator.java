/*
 * Produces the -MAKEUD argument, which names a "_c.ud" file under ${CWD} with the project name. It
 * does so only when the substitutor yields file context data that has an output file location;
 * otherwise it returns "".
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

    IFileContextData contextData =
                                 VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

    if ((contextData != null && contextData.getOutputFileLocation() != null)) {

      // The ${CWD} and ${ProjName} macros are returned unexpanded, exactly as written.
      return "-MAKEUD=" + "\"${CWD}/${ProjName}" + "_c.ud" + "\"";
    }

    return "";
  }
}
