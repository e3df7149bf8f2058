/*
 * Produces the linker command text for the compress option from three inputs: its boolean value,
 * the configuration's map-optimization setting and the shared first-build state. The configuration
 * is reached through the tool that the macro substitutor belongs to.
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
 * Option command generator for compress command options
 */
@SuppressWarnings("restriction")
public class LinkerOptionCompressCommandGenerator implements IOptionCommandGenerator {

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
					// Example: with the option true, map optimization selected and the first build
					// in progress, the false command is emitted; a later build with the same
					// settings yields the true command.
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
			// On any failure an empty string is returned, so no text for this option is added.
			return "";
		}
	}

}
