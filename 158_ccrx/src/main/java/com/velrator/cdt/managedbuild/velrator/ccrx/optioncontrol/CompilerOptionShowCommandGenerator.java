/*
 * Builds one -show= compiler argument from four boolean listing options of the compiler tool.
 * generateCommand gets the tool from the macro substitutor and collects the options in a fixed
 * order: source, conditionals, definitions, expansions. It then finds the configuration from the
 * tool's parent, and getCommandOpt joins the commands of the checked options with commas. Nothing
 * is emitted unless the list file option is judged valid for that configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionShowCommandGenerator implements IOptionCommandGenerator{
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		// A null or non-ITool result returns an empty string.
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if(object instanceof ITool){
			ArrayList<IOption> arr = new ArrayList<IOption>();
			getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showSource");
			getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showConditionals");
			getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showDefinitions");
			getListSubOption(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showExpansions");
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
			return getCommandOpt(config,arr);
		}
		return "";
	}
	private void getListSubOption(ArrayList<IOption> arr,ITool object,String optionID){
		IOption commonOpt = object.getOptionBySuperClassId(optionID);
		arr.add(commonOpt);
	}
	private String getCommandOpt(IBuildObject config, ArrayList<IOption> array){
		StringBuilder valueOption = new StringBuilder();
		for(IOption option : array){
			try {
				// Only checked options contribute, each as its command plus a comma; unchecked
				// options add nothing.
				if(option.getBooleanValue() == true){
					valueOption.append(option.getCommand()).append(",");
				}
			} catch (BuildException e) {
				// A read failure is logged and that option is skipped while the others are still
				// handled.
				CCRXMBPluginUtils.logException("", e);
			}
		}
		String command = valueOption.toString();
		// Both conditions must hold: at least one option is checked and the list file setting is
		// valid. For example, with only source and expansions checked, the result is -show=
		// followed by their two commands joined by a comma.
		if(!command.isEmpty() && CCRXApplicationCalculatorUtilities.islistFileValid(config,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfile")){
			return "-show=" + command.substring(0,  valueOption.toString().length() - 1);
		} else {
			return "";
		}
	}
}
