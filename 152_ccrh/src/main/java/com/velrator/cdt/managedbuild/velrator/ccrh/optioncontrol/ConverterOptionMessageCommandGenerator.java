/*
 * Produces the converter's message-option command by handing the base generator the converter's
 * no-message value option id and the converter tool's superclass id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.BaseOptionMessageCommandGenerator;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionMessageCommandGenerator extends BaseOptionMessageCommandGenerator {

  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
    // The macro substitutor is passed through unchanged.
    return this.generateCommand(option,
        "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option" + ".noMessageValue",
        "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter", macroSubstitutor);

  }
}
