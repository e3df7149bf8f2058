/*
 * Builds the linker command text for the debug-info option by choosing between the option's true
 * and false commands. It finds the current configuration through the tool behind the macro
 * substitutor, then checks both the map-optimization setting and the shared first-build flag.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Option command generator for debug info option
 */
@SuppressWarnings("restriction")
public class LinkerOptionDebugInfoCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
	{
		try
		{
			IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
			IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(object);

			if(option.getBooleanValue())
			{
				// with map optimization, the first build uses the false command
				if(CCRLUtilities.isMapOptimizationSelected(configuration) && VelratorBuildState.isFirstBuild())
				{
					// With map optimization on, debug info is left out of the first build's
					// command even when checked; the true command appears from the next build on.
					return option.getCommandFalse();
				}
				return option.getCommand();
			}
			// command is disabled when option is false
			return option.getCommandFalse();
		}
		catch(Exception e)
		{
			CCRLMBPluginUtils.logException("", e);
			// Errors are logged and yield empty text for this option.
			return "";
		}
	}

}
