/*
 * Builds the linker's message command by passing this option to the shared base generator,
 * together with the linker's no-message value id and the base linker tool id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.BaseOptionMessageCommandGenerator;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionMessageCommandGenerator extends BaseOptionMessageCommandGenerator {   
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        return generateCommand(option, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.noMessageValue", "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker", macroSubstitutor);
    }
}
