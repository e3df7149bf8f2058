/*
 * Builds a single command-line argument that merges several boolean options of one tool. The
 * generator is constructed with a tool id, a list of option ids and a prefix. When invoked, it
 * finds that tool in the current configuration and collects the options that are present. It then
 * joins the commands of those that are enabled and set to true, using commas after the prefix. For
 * example, a prefix "-x=" with enabled true options whose commands are "a" and "b" yields
 * "-x=a,b". If none qualify, the result is "".
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseBooleanOptionMergerCommandGenerator implements IOptionCommandGenerator
{

	private List<String> optionIds;
	private String buildCommand;
	private String tooId;

	public BaseBooleanOptionMergerCommandGenerator(String toolId, List<String> optionIds, String buildCommand)
	{
		// Copied so later changes to the caller's list do not alter which options are merged.
		this.optionIds = new ArrayList<String>(optionIds);
		this.buildCommand = buildCommand;
		this.tooId = toolId;
	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
	{
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// If the substitutor does not yield a tool, no command is emitted.
		if(object instanceof ITool)
		{
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			// The tool is looked up again by superclass id in the current configuration, so the
			// merged options come from that tool rather than the one that owns the option being
			// generated.
			ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, tooId);

			if(tool != null)
			{
				ArrayList<IOption> arr = getListOption(tool);
				return getOptCommand(object, tool, arr);
			}
		}
		return "";
	}

	private ArrayList<IOption> getListOption(ITool tool)
	{
		ArrayList<IOption> arr = new ArrayList<IOption>();
		for (String optionId : optionIds)
		{
			// Option ids the tool does not have are skipped; the order of the constructor's list
			// is kept.
			IOption option = tool.getOptionBySuperClassId(optionId);
			if (option != null)
			{
				arr.add(option);
			}
		}
		return arr;
	}

	private String getOptCommand(IBuildObject object, ITool tool, ArrayList<IOption> array)
	{
		// The prefix is written only if at least one command is added; with nothing added,
		// setEmptyValue makes the result "" instead of the bare prefix.
		StringJoiner mergedCommand = new StringJoiner(",", buildCommand, "").setEmptyValue("");
		for (IOption option : array)
		{
			try
			{
				IOptionApplicability optApplicability = option.getApplicabilityCalculator();
				// An option without an applicability calculator is never added.
				if (optApplicability != null && optApplicability.isOptionEnabled(object, tool, option)
						&& option.getBooleanValue())
				{
					mergedCommand.add(option.getCommand());
				}
			}
			catch (BuildException e)
			{
				// An option whose value cannot be read is logged and left out, and the remaining
				// options are still merged.
				CCRLMBPluginUtils.logException("Error getting value of " + option + " option", e);
			}
		}

		return mergedCommand.toString();
	}

}
