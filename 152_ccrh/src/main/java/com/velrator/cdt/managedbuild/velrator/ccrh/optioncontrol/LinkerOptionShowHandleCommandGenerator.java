/*
 * Builds the linker's single combined "-show=" argument from eight boolean linker options, looked
 * up by their superclass IDs. generateCommand resolves the tool and configuration from the macro
 * substitutor and passes them to getCommandOpt. getCommandOpt keeps each option that has an
 * applicability calculator reporting it enabled and is checked, and joins their command strings
 * with commas. When no option qualifies, the result is the empty string, so no flag is emitted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * -show option
 */
public class LinkerOptionShowHandleCommandGenerator implements IOptionCommandGenerator {

	
	/**
	 * Superclass IDs of the options merged into one flag; their order here is the order of the
	 * values after "-show=".
	 */
	private static final List<String> optionIds = List.of("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.symbol",
										 	              "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.reference",
										 	              "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.section",
										 	              "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.xreference",
										 	              "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.totalSize",
										 	              "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.struct",
										 	              "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.relocationAttribute",
										 	              "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.cfi"
															);
	
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (object instanceof ITool) {
			ITool tool = (ITool) object;
			// Each ID is resolved against this tool, so the list holds the tool's own instances of
			// the options, in the order of optionIds.
			List<IOption> arr = optionIds.stream()
											   .map(tool::getOptionBySuperClassId)
											   .collect(Collectors.toList());
			
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		    // The configuration is taken from the parent of the option context, not from the tool,
		    // so the applicability checks below run against the configuration being built.
		    IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
			
			// When the substitutor yields anything other than an ITool, the else branch returns ""
			// and no -show argument is produced.
			return getCommandOpt(tool, config, arr);
		} else
			return "";
	}
	
	private String getCommandOpt(ITool tool, IConfiguration config, List<IOption> array) {
		// The "-show=" prefix is added only once at least one value has been joined; with none,
		// setEmptyValue makes toString return "". Example: two enabled, checked options with
		// commands "a" and "b" give "-show=a,b".
		StringJoiner valueOption = new StringJoiner(",", "-show=", "").setEmptyValue("");
		
		for (IOption option : array) {
			try {
				IOptionApplicability optApplicability = option.getApplicabilityCalculator();
				// An option with no applicability calculator is skipped even if it is checked;
				// only calculator-enabled options are considered.
				if (optApplicability != null && optApplicability.isOptionEnabled(config, tool, option)) {
					if (option.getBooleanValue()) {
						valueOption.add(option.getCommand());
					}
				}
			} catch (BuildException e) {
				// A BuildException on one option is logged and that option is left out, while the
				// loop continues with the rest.
				CCRHMBPluginUtils.logException("Error to generate command -show option", e);
			}
		}
		
		return valueOption.toString();
	}
}
