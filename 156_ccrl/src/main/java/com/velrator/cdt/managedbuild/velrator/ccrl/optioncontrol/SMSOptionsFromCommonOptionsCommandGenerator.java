package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Emits the user-defined "before" options of the SMS assembler, taken from the common options.
 */
public class SMSOptionsFromCommonOptionsCommandGenerator implements IOptionCommandGenerator {

	/**
     * Generate the user-defined "before" options command of the SMS assembler.
     */	
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		// Check the instance if tool is ITool	
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// When the substitutor yields no tool, nothing is emitted.
		if (object instanceof ITool)
		{
			// Get config from parent of the tool
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
			// The configuration is resolved from the tool's parent, not from the option.
			return VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config,"com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.userBefore");
		}
		return "";
	}

}
