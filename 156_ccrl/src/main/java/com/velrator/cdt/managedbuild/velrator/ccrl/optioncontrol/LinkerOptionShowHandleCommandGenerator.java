package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;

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
 * This class to force generate command for Show option value
 *
 */
public class LinkerOptionShowHandleCommandGenerator implements
		IOptionCommandGenerator {

	/**
	 * Builds a single -show=a,b,... argument from the checked and enabled sub options, for example
	 * -show=symbol,section when those two qualify.
	 */
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities
				.getToolFromMacroSubstitutor(macroSubstitutor);
		// Without a tool behind the substitutor there are no sub options to read, so no command is
		// produced.
		if (object instanceof ITool) {
			ArrayList<IOption> arr = new ArrayList<IOption>();
			// get list sub option of Show option
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.showCFI");
			// The order of these calls sets the order of the entries in the -show= list.
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.symbol");
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.section");
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.reference");
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.xreference");
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.totalSize");
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.vector");
			
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.struct");
			getListSubOption(arr, (ITool) object, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.relocationAttribute");

			// get data context of file to load configuration data
			IFileContextData context = VelratorToolUtilities
					.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// The configuration is resolved from the file context, which must not be null here.
			IConfiguration config = VelratorToolUtilities
					.getCurrentConfig(context.getOptionContextData()
							.getParent());

			// return -show=option command
			return getCommandOpt(object, config, arr);
		} else {
			return "";
		}
	}

	/**
	 * Function to get sub option of Show option
	 * @param arr - list to save sub option
	 * @param object
	 * @param optionID - id to show option
	 */
	private void getListSubOption(ArrayList<IOption> arr, ITool object,
			String optionID) {
		IOption commonOpt = object.getOptionBySuperClassId(optionID);
		// A missing sub option adds null, and getCommandOpt would then throw on it, because only
		// BuildException is caught.
		arr.add(commonOpt);
	}

	/**
	 * command option arguments for Show option value 
	 * 
	 * @param object - tool
	 * @param config
	 * @return String commands
	 */
	private String getCommandOpt(IBuildObject object, IConfiguration config,
			ArrayList<IOption> array) {
		StringBuilder valueOption = new StringBuilder();
		for (IOption option : array) {
			try {
				// get properties Applicability of specific Show sub option
				IOptionApplicability optApplicability = option
						.getApplicabilityCalculator();
				// if Show sub option enable & check true
				// check if option enable and checkbox is checked
				if (optApplicability != null) {
					// Sub options without an applicability calculator are skipped, so each sub
					// option needs one to be emitted.
					if (optApplicability.isOptionEnabled(config, (ITool) object, option)
							&& option.getBooleanValue()) {
						// Each entry ends with a comma; the final comma is removed when the
						// command is built.
						valueOption.append(option.getCommand() + ",");
					}
				}
			} catch (BuildException e) {
				CCRLMBPluginUtils.logException("", e);
			}
		}
		String command = valueOption.toString();
		// Even with sub options selected, nothing is emitted unless the custom -show mode is in
		// use.
		if (!command.isEmpty()
				&& CCRLApplicationCalculatorUtilities
						.isLinkerOptionShowCustomUsed(config)) {
			// Removes the trailing comma: "symbol,section," becomes "-show=symbol,section".
			return "-show="
					+ command.substring(0, valueOption.toString().length() - 1);
		} else {
			return "";
		}
	}
}
