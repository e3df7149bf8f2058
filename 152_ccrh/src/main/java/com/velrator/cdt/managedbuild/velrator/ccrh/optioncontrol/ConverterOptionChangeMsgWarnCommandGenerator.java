/*
 * Produces the converter's change-message-to-warning command by passing the warning value option's
 * id and the converter tool's id to the shared base generator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.BaseOptionChangeMessageCommandGenerator;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for Change warning message of converter (-change_msg=warning)
 *
 */
public class ConverterOptionChangeMsgWarnCommandGenerator extends BaseOptionChangeMessageCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// Uses the same converter tool id as the error and info generators.
		return generateCommand(option, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgWarnValue", 
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.converter", macroSubstitutor);
	}
}
