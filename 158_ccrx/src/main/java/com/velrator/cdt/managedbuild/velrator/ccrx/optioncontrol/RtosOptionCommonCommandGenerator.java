/*
 * Generates an option command by joining two RTOS user-defined option values, each trimmed, with a
 * single space. The values are read from the build object above the tool that the macro
 * substitutor resolves. If no tool is found, the result is an empty string. If both values are
 * empty, the result is a single space.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class RtosOptionCommonCommandGenerator implements IOptionCommandGenerator
{

	public RtosOptionCommonCommandGenerator()
	{
		super();
	}

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor)
	{
		String result = "";//$NON-NLS-1$

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (object instanceof ITool)
		{
			// The values come from the tool's parent build object, not from the tool itself.
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool) object).getParent());

			// The "before" option value comes first and the plain user-defined value second. For
			// example, " -a " and "-b" become "-a -b".
			result = VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.userDefinedBefore").trim() //$NON-NLS-1$
					+ " " //$NON-NLS-1$
					+ VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.userDefined").trim(); //$NON-NLS-1$
		}

		return result;

	}

}
