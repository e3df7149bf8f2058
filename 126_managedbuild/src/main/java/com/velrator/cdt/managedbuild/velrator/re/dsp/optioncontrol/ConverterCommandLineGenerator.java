/*
 * Builds the converter's command line with the command name turned into a full path under the
 * utilities directory of the tool's current configuration. generateCommandLineInfo resolves the
 * path with getAbsolutePath, passes it to the inherited generator in place of the bare name, and
 * wraps the result. An empty name, or no utilities path, leaves the name unchanged.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;

/**
 * Generate full path for the converter executable
 *
 */
public class ConverterCommandLineGenerator extends ManagedCommandLineGeneratorWithFile
{
	@Override
	public IManagedCommandLineInfo generateCommandLineInfo( ITool tool, String commandName, String[] flags,
	                                                        String outputFlag, String outputPrefix,
	                                                        String outputName, String[] inputResources,
	                                                        String commandLinePattern )
	{
		String commandNameAbsolutePath = getAbsolutePath(tool, commandName);
		// The inherited generator gets the resolved path, so both the reported command name and
		// the full command line carry it; every other argument passes through untouched.
		final IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandNameAbsolutePath, flags, outputFlag, outputPrefix,
																												outputName, inputResources, commandLinePattern);
		// The returned object forwards each getter to lineInfo and changes nothing.
		return new IManagedCommandLineInfo() {
			
			@Override
			public String getOutputPrefix()
			{
				return lineInfo.getOutputPrefix();
			}
			
			@Override
			public String getOutputFlag()
			{
				return lineInfo.getOutputFlag();
			}
			
			@Override
			public String getOutput()
			{
				return lineInfo.getOutput();
			}
			
			@Override
			public String getInputs()
			{
				return lineInfo.getInputs();
			}
			
			@Override
			public String getFlags()
			{
				return lineInfo.getFlags();
			}
			
			@Override
			public String getCommandName()
			{
				return lineInfo.getCommandName();
			}
			
			@Override
			public String getCommandLinePattern()
			{
				return lineInfo.getCommandLinePattern();
			}
			
			@Override
			public String getCommandLine()
			{
				return lineInfo.getCommandLine();
			}
		};
	}

	private String getAbsolutePath( ITool tool, String commandName ) {
		String retVal = commandName;
		
		// An empty name is returned as is rather than becoming the utilities directory alone.
		if (!commandName.isEmpty()) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(tool);
			IPath path = AsspUtils.getUtilitiesPath(config);
			if (path != null) {
				// For example, a utilities path of /opt/util and the name conv give
				// /opt/util/conv, written by toOSString with the separators of the running OS.
				retVal = path.append(commandName).toOSString();
			}
		}
		
		return retVal;
	}

}
