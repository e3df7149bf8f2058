/*
 * Merges three boolean sub-options of the compiler tool into one "-stuff=" argument.
 * generateCommand resolves the tool from the substitutor and collects the bss, data and const
 * options in that fixed order. It then takes the current configuration from the file context.
 * getCommandOpt keeps a sub-option only if its applicability calculator reports it enabled for
 * that configuration and its boolean value is true. The kept commands are joined with commas.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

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
 * @brief This class use generate command line
 */
public class CompilerOptionStuffHandleCommandGenerator
		implements IOptionCommandGenerator {

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator#generateCommand(org.eclipse.cdt.managedbuilder.core.IOption,
	 *      org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor)
	 */
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities
				.getToolFromMacroSubstitutor(macroSubstitutor);
		// A holder that is not a tool produces no flag.
		if (object instanceof ITool) {
			ArrayList<IOption> arr = new ArrayList<IOption>();

			// The call order sets the order of the joined commands: bss, then data, then const.
			getListSubOption(arr, (ITool) object,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.bss");
			getListSubOption(arr, (ITool) object,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.data");
			getListSubOption(arr, (ITool) object,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.const");
			IFileContextData context = VelratorToolUtilities
					.getContextDataFromMacroSubstitutor(macroSubstitutor);
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(
					context.getOptionContextData().getParent());
			return getCommandOpt(object, config, arr);
		}
		return "";
	}

	private void getListSubOption(ArrayList<IOption> arr, ITool object,
			String optionID) {
		IOption commonOpt = object.getOptionBySuperClassId(optionID);
		arr.add(commonOpt);
	}

	private String getCommandOpt(IBuildObject object, IConfiguration config,
			ArrayList<IOption> array) {
		StringBuilder valueOption = new StringBuilder();
		for (IOption option : array) {
			try {
				IOptionApplicability optApplicability = option
						.getApplicabilityCalculator();
				// A sub-option without a calculator is skipped. Its boolean value is read only
				// after the enabled check passes. If that read throws a BuildException, only this
				// sub-option is dropped and the loop continues.
				if (optApplicability != null
						&& optApplicability.isOptionEnabled(config,
								(ITool) object, option)
						&& option.getBooleanValue()) {
					valueOption.append(option.getCommand()).append(",");
				}
			} catch (BuildException e) {
				CCRLMBPluginUtils.logException("",
						e);
			}
		}
		String command = valueOption.toString();
		// Each kept command adds a trailing comma, which is removed here. For example, if bss and
		// const commands are X and Y, the builder holds "X,Y," and the result is "-stuff=X,Y".
		if (!command.isEmpty()) {
			return "-stuff="
					+ command.substring(0, valueOption.toString().length() - 1);
		}
		return "";
	}

}
