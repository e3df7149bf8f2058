/*
 * Merges several boolean options, named by superclass IDs, into one argument: headCommand followed
 * by the comma-joined commands of the options that count as set. generateCommand resolves the tool
 * from the substitutor and collects its options in ids order. getValueOptIsChecked then
 * contributes "command," for each option that is checked and allowed, and getOptCommand strips the
 * final comma. The result is empty when no tool is found or no option contributes.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Option command generator for option merge command .
 */
public class BaseOptionMergerCommandGenerator implements IOptionCommandGenerator {
	/**
	 * Superclass IDs in the order their commands appear in the merged argument.
	 */
	private List<String> ids;
	private String headCommand;

	public BaseOptionMergerCommandGenerator(List<String> ids, String headCommand) {
		// The list is copied, so later changes to the caller's list do not change this generator.
		this.ids = new ArrayList<>(ids);
		// The prefix is written only when at least one option contributes.
		this.headCommand = headCommand;

	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (object instanceof ITool) {
			ArrayList<IOption> arr = getListOption((ITool) object);
			return getOptCommand(object, arr);
		}
		return "";
	}

	private String getOptCommand(IBuildObject object, ArrayList<IOption> array) {
		IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool) object).getParent());
		StringBuilder command = new StringBuilder();

		for (IOption option : array) {
			command.append(getValueOptIsChecked(object, config, option));
		}
		if (command.length() != 0) {
			// Example: with headCommand "-x=" and options "a" and "b" both set, the builder holds
			// "a,b,", and the result is "-x=a,b".
			return headCommand + command.deleteCharAt(command.length() - 1);
		}
		return "";
	}

	private ArrayList<IOption> getListOption(ITool object) {
		ArrayList<IOption> arr = new ArrayList<>();
		for (int i = 0; i < ids.size(); i++) {
			// IDs that have no matching option on this tool are skipped.
			IOption option = object.getOptionBySuperClassId(ids.get(i));
			if (option != null) {
				arr.add(option);
			}
		}
		return arr;
	}

	private String getValueOptIsChecked(IBuildObject object, IBuildObject config, IOption option) {
		StringBuilder valueOption = new StringBuilder();

		String command = option.getCommand();
		try {
			IOptionApplicability optApplicability = option.getApplicabilityCalculator();
			// An option whose command is "runtime" ignores its applicability calculator and needs
			// generate mode on the tool instead. Every other option needs a calculator that
			// reports it enabled, so an option with no calculator never contributes.
			if ("runtime".equals(command)) {
				if (option.getBooleanValue()
						&& CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable((ITool) object)) {
					valueOption.append(command + ",");
				}
			} else 	if (optApplicability != null && optApplicability.isOptionEnabled(config, (ITool) object, option)) {
				if (option.getBooleanValue()) {
					valueOption.append(command + ",");
				}
			}
		} catch (BuildException e) {
			// A failure on one option is logged and that option adds nothing; the loop still
			// processes the rest.
			CCRXMBPluginUtils.logException("", e);
		}

		return valueOption.toString();
	}

}
