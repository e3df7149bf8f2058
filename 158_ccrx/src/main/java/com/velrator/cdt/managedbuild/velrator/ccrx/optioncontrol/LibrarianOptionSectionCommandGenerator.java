/*
 * Merges the six librarian section options into one -section= argument. generateCommand takes the
 * tool from the macro substitutor and finds the build object above it. It then collects the
 * section options from the tool in list order and passes them to getCommandOptSection. That method
 * keeps each option whose applicability calculator reports it enabled and whose value differs from
 * its default. The kept options are joined as command=value pairs separated by commas.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Merges the librarian section options into a single "-section=" command
 *
 */
public class LibrarianOptionSectionCommandGenerator implements IOptionCommandGenerator {
	/**
	 * The order of these ids sets the order of the pairs in the merged argument.
	 */
	private final static List<String> OPTION_ID = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionP",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionC",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionD",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionB",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionL",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionW");

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (object instanceof ITool) {
			// The tool's parent is turned into the build object that is handed to each option's
			// applicability calculator.
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool) object).getParent());
			if (object instanceof ITool) {
				List<IOption> array = getListSectionOpt(object);
				return  getCommandOptSection(config, (ITool) object, array);
			}
		}
		return "";
	}

	private List<IOption> getListSectionOpt(IBuildObject object) {
		List<IOption> array = new ArrayList<IOption>();
		for (String id : OPTION_ID) {
			// Options are looked up by superclass id on the tool itself, and one entry is added
			// per id whatever the lookup returns.
			IOption option = ((ITool) object).getOptionBySuperClassId(id);
			array.add(option);
		}
		return array;
	}

	private String getCommandOptSection(IBuildObject configuration,
			IHoldsOptions holder, List<IOption> array) {
		StringBuilder valueOption = new StringBuilder();
		for (IOption option : array) {
			try {
				String optDefaultVal = (String) option.getDefaultValue();
				// The value is trimmed, and an empty value falls back to the default, which the
				// default comparison below then drops.
				String optVal = (option.getStringValue().trim());
				if (optVal.isEmpty()) {
					optVal = optDefaultVal;
				}
				IOptionApplicability optApplicability = option.getApplicabilityCalculator();
				// An option with no applicability calculator is never emitted. The comparison
				// ignores case, so a value that differs from the default only in case is also left
				// out.
				if (optApplicability != null && optApplicability.isOptionEnabled(configuration, holder, option)
						&& !optVal.equalsIgnoreCase(optDefaultVal)) {
					// Every pair is followed by a comma. For example, two kept options with
					// commands P and C and values A and B leave P=A,C=B, in the builder.
					valueOption.append(option.getCommand() + "=" + optVal + ",");
				}
			} catch (BuildException e) {
				// A BuildException skips only that option; the remaining options are still merged.
				CCRXMBPluginUtils.logException("", e);
			}
		}
		String command = valueOption.toString();
		// For the example above the result is -section=P=A,C=B. When nothing is kept, an empty
		// string is returned so no argument appears.
		if (!command.isEmpty()) {
			// drop the trailing comma
			return "-section=" + command.substring(0, command.length() - 1);
		}
		return "";
	}
}
