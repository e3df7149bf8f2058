/*
 * Builds the -vfinfo linker argument from the option's enum value, the build state and four flag
 * options on the linker. generateCommand acts only for a tool context and only when
 * isCommandAvailable agrees. The noOutput value always passes. The yes value passes only on a
 * first build, meaning the output file location is null or VelratorBuildState reports a first
 * build. The result is the quoted VFI file path followed by getTypeOfOutputVFInfo's suffix. That
 * suffix is empty or a parenthesised, comma-separated list of the checked flags' commands.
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
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class LinkerOptionVfInfoCommandCommandGenerator implements
		IOptionCommandGenerator
{
	/**
	 * Generate option (-vfinfo=[filename],[typeofoutput]) linker option.
	 */
    @Override
	public String generateCommand(IOption option,IVariableSubstitutor macroSubstitutor)
	{ 
		// Object tool
		String command = "";
		// The tool is found through the macro substitutor; in any non-tool context the command
		// stays empty.
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// Because of short-circuit evaluation, availability is checked only after the object is
		// known to be a tool.
		if((object instanceof ITool) && isCommandAvailable(option,macroSubstitutor))
		{
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);  
			// The path is wrapped in double quotes and the suffix is appended directly; for
			// example, with two flags checked the result has the form -vfinfo="path"(A,B).
			command = "-vfinfo=\"" + CCRLUtilities.getLinkerVfiFilePath(config) + "\"" + getTypeOfOutputVFInfo((ITool)object, config);
		}
		// The result is an empty string whenever the command is not available.
		return  command;
	}
	
	private boolean isCommandAvailable(IOption option,IVariableSubstitutor macroSubstitutor)
	{
		try
		{ 
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// A null output file location counts as a first build in the line below.
			IPath path = context.getOutputFileLocation();
			boolean isFirstBuild = path == null || VelratorBuildState.isFirstBuild();
			// -vfinfo option
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.noOutput".equals(option.getSelectedEnum()))
			{
				// noOutput emits the command on every build, regardless of first-build state.
				return true;
			}
			else  if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes".equals(option.getSelectedEnum()) && isFirstBuild)
			{
				// yes emits the command only on a first build; on later builds this returns false
				// and the command is empty.
				return true;
			}
		}catch(Exception e)
		{
			// Exceptions, such as a missing context, are logged and make the command unavailable.
			CCRLMBPluginUtils.logException("",e);
		}
		return false;
	}
	
	/**
	 * create the type of output part of the -vfinfo command
	 * 
	 */
	private String getTypeOfOutputVFInfo(ITool linker,IConfiguration config) {
		StringBuilder command = new StringBuilder();
		// A result of 0 returns early with no suffix; any other result goes on to collect the
		// flags.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(config,"v1.05")==0)
		{
			return "";
		}
		try
		{
			
			IOption callt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoCallt");
			// Each flag is checked for null because the linker may not hold that option.
			if (callt != null && callt.getBooleanValue())
			{
				// Each command is followed by a comma; the last comma is removed once all four
				// flags have been checked.
				command.append(callt.getCommand()).append(",");
			}
			IOption near = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfonear");
			if (near != null && near.getBooleanValue())
			{
				command.append(near.getCommand()).append(",");
			}
			IOption romForbid = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoRomForbid");
			if (romForbid != null && romForbid.getBooleanValue())
			{
				command.append(romForbid.getCommand()).append(",");
			}
			IOption farForbid = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoFarForbid");
			if (farForbid != null && farForbid.getBooleanValue())
			{
				command.append(farForbid.getCommand()).append(",");				
			}
		}catch(Exception e)
		{
			// An exception part way through keeps whatever was already appended.
			CCRLMBPluginUtils.logException("",e);
		}
		if(command.length() > 0)
		{
			// For example, if callt and farForbid are checked with commands A and B, the builder
			// holds "A,B,", which becomes "A,B" and then "(A,B)"; with no flag checked it stays
			// empty.
			command = command.deleteCharAt(command.length()-1).insert(0,"(").append(")");
		}
		
		return  command.toString();
	}	 
}
