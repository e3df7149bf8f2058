/*
 * Produces the librarian's command-line fragment from the common tool's flags, with the commands
 * of options listed as redundant removed. When the library's generate mode is available, the
 * fragment is prefixed with the librarian's user-defined "before" option text.
 * getCommandFromCommonTool collects and filters the flags, and getOptionCommand computes each
 * redundant option's own text so that it can be matched and removed. If the substitutor yields no
 * tool, the result is empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianCommonOptionsCommandGenerator implements IOptionCommandGenerator {
	
	/**
	 * Superclass ids of common-tool options whose commands are removed from the flags. It
	 * currently holds one id.
	 */
	private final List<String> redundantOptIdtList = List.of("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.noSaveTFU");

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

		if (object instanceof ITool) {
			// Get Common Tool
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
			// Without a common tool the command stays empty, but the user "before" text can still
			// be returned.
			ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common"); //$NON-NLS-1$
			String command = ""; //$NON-NLS-1$

			// Get command from Common Tool
			if (common != null)
				command = getCommandFromCommonTool(common, macroSubstitutor, redundantOptIdtList);

			ITool library = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian"); //$NON-NLS-1$
			// The "before" text is looked up from the build object derived from the tool's parent,
			// not from currentConfig.
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool) object).getParent());
			
			// The final trim drops the joining space when either part is empty. For example, an
			// empty "before" text with command "-a" returns "-a".
			if (CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(library))
				return (VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config,
						"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userBefore") + " " + command).trim(); //$NON-NLS-1$ //$NON-NLS-2$
			return command;
		}

		return ""; //$NON-NLS-1$
	}
	
	private String getCommandFromCommonTool(ITool common, IVariableSubstitutor macroSubstitutor, List<String> redundantOptIdtList) {
		try {
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// The flags are computed for the context's input and output file locations.
			String[] flags = common.getToolCommandFlags(context.getInputFileLocation(), context.getOutputFileLocation());
			// The copy into an ArrayList is needed because the list from Arrays.asList is
			// fixed-size, and removeIf on it would throw UnsupportedOperationException.
			List<String> list = new ArrayList<>(Arrays.asList(flags));

			for (String redundantOptId : redundantOptIdtList) {
				IOption opt = common.getOptionBySuperClassId(redundantOptId);
				if (opt != null) {
					String optCmd = getOptionCommand(opt, macroSubstitutor);
					// Every flag that matches is removed, comparing trimmed text
					// case-insensitively. An empty optCmd removes blank flags.
					list.removeIf(flag -> flag.trim().equalsIgnoreCase(optCmd));
				}
			}
			// A BuildException raised while getting the flags discards the whole result and
			// returns "".
			return String.join(" ", list);
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting commands from common tool", e);
			return ""; //$NON-NLS-1$
		}
	}
	
	private String getOptionCommand (IOption option, IVariableSubstitutor macroSubstitutor) {
		String optCmd = "";
		try {
			// A custom generator takes precedence, so the text matched for removal is what that
			// generator would emit.
			IOptionCommandGenerator cmdGenerator = option.getCommandGenerator();
			if (cmdGenerator != null) {
				optCmd = cmdGenerator.generateCommand (option, macroSubstitutor);
			} else {
				// Boolean options use their true or false command according to the value. Every
				// other type uses getCommand().
				if (option.getValueType() == IOption.BOOLEAN) {
					if (option.getBooleanValue()) {
						optCmd = option.getCommand ();
					} else {
						optCmd = option.getCommandFalse ();
					}
				} else {
					optCmd = option.getCommand ();
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting command of " + option + " option", e); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// A null command, or one left unset by an exception, becomes "" so that callers can
		// compare it safely.
		if (optCmd != null) {
			optCmd = optCmd.trim();
		} else {
			optCmd = "";
		}
		
		return optCmd;
	}

}
