package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * get command in CTB file for CCRH project, filter out redundant command
 */
public abstract class AbstractGetCommandFromCommonTool implements IOptionCommandGenerator {

	/**
	 * Return command of option from common tool according to following: if redundant option cmd exits in cmd of common
	 * tool, that option command cmd will be removed
	 * 
	 * @param common
	 *            comman tool
	 * @param macroSubstitutor
	 *            IVariableSubstitutor
	 * @param redundantOptIdtList
	 *            option which belong to child tool and parent tool
	 * @return none redundant option of common tool
	 */
	public String getCommandFromCommonTool(ITool common, IVariableSubstitutor macroSubstitutor,
			List<String> redundantOptIdtList) {
		try {
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// Flags are produced for the current input and output files, so the filtered result is
			// specific to this file context.
			String[] flags = common.getToolCommandFlags(context.getInputFileLocation(),
					context.getOutputFileLocation());
			
			// Copied into an ArrayList because Arrays.asList is fixed size and removeIf would fail
			// on it.
			List<String> list = new ArrayList<>(Arrays.asList(flags));

			// for common tool,
			// only check if command of redundant options are included
			// options are excluded only when it is equal to the command of same options 
			// belonging to child tool
			for (String redundantOptId : redundantOptIdtList) {
				IOption opt = common.getOptionBySuperClassId(redundantOptId);
				if (opt != null) {
					// get command of each option
					String optCmd = getOptionCommand(opt, macroSubstitutor);

					// Comparison trims the flag and ignores case; every matching occurrence is
					// removed, not just the first.
					list.removeIf(flag -> flag.trim().equalsIgnoreCase(optCmd));
				}
			}

			return String.join(" ", list); //$NON-NLS-1$
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Cannot get command from common tool", e);//$NON-NLS-1$
		}
		// On failure an empty command is returned, so the common tool then contributes no flags at
		// all.
		return ""; //$NON-NLS-1$
	}

	private String getOptionCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String optCmd = ""; //$NON-NLS-1$
		try {
			// get option command generator
			IOptionCommandGenerator cmdGenerator = option.getCommandGenerator();
			if (cmdGenerator != null) {
				optCmd = cmdGenerator.generateCommand(option, macroSubstitutor);
			} else {
				// return a command corresponding type of the option requested
				if (option.getValueType() == org.eclipse.cdt.managedbuilder.core.IOption.BOOLEAN) {
					// A boolean option without its own generator yields its true or false command
					// depending on its value.
					optCmd = option.getBooleanValue() ? option.getCommand() : option.getCommandFalse();
				} else if (org.eclipse.cdt.managedbuilder.core.IOption.ENUMERATED == option.getValueType()) {
					optCmd = option.getEnumCommand(option.getSelectedEnum());
				} else {
					optCmd = option.getCommand();
				}
			}
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error getting command of " + option + " option", e); //$NON-NLS-1$
		}
		// Null commands become empty and others are trimmed so they match the trimmed flags
		// compared against them.
		return optCmd != null ? optCmd.trim() : ""; //$NON-NLS-1$
	}
}
