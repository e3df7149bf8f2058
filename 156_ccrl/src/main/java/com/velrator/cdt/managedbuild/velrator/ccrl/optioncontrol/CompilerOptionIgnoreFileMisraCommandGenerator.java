/*
 * Emits "-ignore_files_misra=" followed by the comma-joined values of the ignoreFileMisra option.
 * It does this only when that option's own calculator reports it enabled and the merged list is
 * non-empty; otherwise it returns an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * It generates the command of ignore file misra option.
 *
 */
public class CompilerOptionIgnoreFileMisraCommandGenerator implements IOptionCommandGenerator {
	/**
	 * @see IOptionCommandGenerator
	 */
	@Override
	public String generateCommand(IOption valueHandlerOption, IVariableSubstitutor macroSubstitutor) {
		// The tool is recovered from the macro substitutor, and the passed-in option is not read.
		// All values come from the main ignoreFileMisra option.
		IBuildObject buildObj = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(buildObj);
        IOption mainOption = VelratorToolUtilities.getOptionById(
				buildObj,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ignoreFileMisra");
		if (mainOption != null
				&& mainOption.getApplicabilityCalculator().isOptionEnabled(currentConfig, (IHoldsOptions)buildObj, mainOption)) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(currentConfig);
			// The string-list values are merged with "," in the same way the command applicability
			// calculator does, so both make the same decision about emptiness.
			String contentFunction = VelratorToolUtilities.mergeCommandForStringListOptions(config, mainOption, ",", true, true);
			if (contentFunction.isEmpty()) {
				// An empty merged list yields no flag at all rather than a bare
				// "-ignore_files_misra=".
				return "";
			}
			// Only the first comma in the merged text is removed. For example, if the merged text
			// were ",a.c,b.c", the flag becomes "-ignore_files_misra=a.c,b.c".
			contentFunction = contentFunction.replaceFirst(",", "");
			StringBuilder command = new StringBuilder();
			return command.append("-ignore_files_misra=")
					.append(contentFunction).toString();
		}
		return "";
	}
}
