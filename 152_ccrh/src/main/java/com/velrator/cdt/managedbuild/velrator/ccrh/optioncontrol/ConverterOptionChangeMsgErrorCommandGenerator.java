/*
 * Produces the converter's change-message-to-error command by passing the error value option's id
 * and the converter tool's id to the shared base generator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.BaseOptionChangeMessageCommandGenerator;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * command generator for Change error message of converter (-change_msg=error)
 *
 */
public class ConverterOptionChangeMsgErrorCommandGenerator extends BaseOptionChangeMessageCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// Only the value option id differs between the error, info and warning generators.
		return generateCommand(option, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgErrorValue",
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.converter", macroSubstitutor);
	}
}
