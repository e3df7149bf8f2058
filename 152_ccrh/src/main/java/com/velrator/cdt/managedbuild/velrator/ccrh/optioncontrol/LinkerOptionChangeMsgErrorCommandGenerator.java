/*
 * Generates the linker's change-message-to-error command. It passes the linker's
 * changeMsgErrorValue option id and the linker tool's superclass id to the inherited
 * generateCommand, which builds the actual text.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.BaseOptionChangeMessageCommandGenerator;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionChangeMsgErrorCommandGenerator extends BaseOptionChangeMessageCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		return generateCommand(option, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgErrorValue",
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.linker", macroSubstitutor);
	}
}
