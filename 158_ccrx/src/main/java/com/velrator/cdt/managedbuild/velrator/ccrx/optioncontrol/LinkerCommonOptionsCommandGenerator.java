/*
 * Emits the linker's user-before options, the text placed ahead of the predefined options. The
 * configuration is found from the tool's parent and passed, with the userBefore option id, to
 * generateCommandForUserDefineBeforeOpt, whose result is returned unchanged.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Class to handle command for option:
 * 1 User-specified commands before pre-defined options (-user_before="char::UserOpt")
 *
 */
public class LinkerCommonOptionsCommandGenerator implements IOptionCommandGenerator{

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		
		if(object instanceof ITool){
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
			
			//1. Handle -user_before
			return VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.userBefore");
		}
		
		// Without a tool in the substitutor nothing is generated, so the option contributes an
		// empty string.
		return "";
	}
	
}
