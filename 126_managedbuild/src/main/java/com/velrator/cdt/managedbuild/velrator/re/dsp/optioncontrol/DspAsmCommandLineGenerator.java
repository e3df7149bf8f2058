/*
 * Chooses the DSP assembler command name and builds the rest of the command line with the
 * inherited generator. The name passed in by the caller is ignored. "dspasm" is used unless the
 * tool sits on an external toolchain, a boolean option on the tool reads true and the project is
 * an executable; in that case "dspasmwrapper" is used. The result is wrapped in an object that
 * forwards every getter unchanged.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.core.ManagedCommandLineGeneratorWithFile;
import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspToolchainCalculator;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * A command line generator that selects the DSP assembler command:
 * "dspasmwrapper" for executable projects on an external (IAR) toolchain
 * when the debug info option is set, "dspasm" otherwise.
 *
 */
public class DspAsmCommandLineGenerator extends
	ManagedCommandLineGeneratorWithFile
{
	
	private static final String ERROR_MESSAGE = "Error: problem getting DSP Assembler debug info value";
	
	@Override
	public IManagedCommandLineInfo generateCommandLineInfo( ITool tool, String commandName, String[] flags,
	                                                        String outputFlag, String outputPrefix,
	                                                        String outputName, String[] inputResources,
	                                                        String commandLinePattern )
	{
		String commandNameToUse = "dspasm";

		// The checks short-circuit from left to right, so the option lookup in isDebugRequired,
		// and its error logging, run only for external toolchains. AsspUtils.isExeProject runs
		// only when both earlier checks pass.
		if (isIarToolchain(tool) && isDebugRequired(tool) && AsspUtils.isExeProject(tool)) {
			commandNameToUse = "dspasmwrapper";
		}
		
		// The chosen name replaces commandName; flags, output and inputs pass through as given.
		final IManagedCommandLineInfo lineInfo = super.generateCommandLineInfo(tool, commandNameToUse, flags, outputFlag, outputPrefix,
																												outputName, inputResources, commandLinePattern);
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

	/**
	 * Returns the boolean value of the option whose superclass id ends in noDebugInfo. A null
	 * tool, a missing option or a BuildException is logged and gives false, so the plain "dspasm"
	 * command is chosen.
	 */
	private boolean isDebugRequired( ITool tool ) {
		IOption	dspAsmNoDebugInfoOpt = null;
		
		if( tool != null )
		{
			dspAsmNoDebugInfoOpt = tool.getOptionBySuperClassId( "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.noDebugInfo" );
		}
		else
		{
			AsspMBPluginUtils.logException(ERROR_MESSAGE , null);
		}

		try {
			if( dspAsmNoDebugInfoOpt != null )
			{
				return dspAsmNoDebugInfoOpt.getBooleanValue();
			} 
			else 
			{
				AsspMBPluginUtils.logException(ERROR_MESSAGE , null);
			}
		} catch (BuildException e) {
			AsspMBPluginUtils.logException(ERROR_MESSAGE , e);
		}

		return false;
	}

	/**
	 * Looks at the tool's parent: a toolchain is tested by its own name, a configuration by the
	 * name of its toolchain. Any other parent, or a configuration without a toolchain, counts as
	 * not external.
	 */
	private boolean isIarToolchain( ITool tool ) {
		IBuildObject buildObject = tool.getParent();
		if (buildObject instanceof IToolChain) {
			IToolChain tc = (IToolChain) buildObject;
			String name = tc.getName();
			return AsspToolchainCalculator.isExternalToolchain(name);
		}
		else if (buildObject instanceof IConfiguration) {
			IConfiguration config = (IConfiguration) buildObject;
			if (config.getToolChain() != null) {
				String name = config.getToolChain().getName();
				return AsspToolchainCalculator.isExternalToolchain(name);
			}
		}
		return false;
	}

}
