/*
 * Builds one -section= compiler argument from six section options of the compiler tool.
 * generateCommand gets the tool from the macro substitutor and gathers the options in a fixed P,
 * C, D, B, L, W order. It then finds the configuration from the tool's parent and passes both to
 * getCommandOptSection, which joins each qualifying option's command and value with commas.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionSectionHandleCommandGenerator implements IOptionCommandGenerator{
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// A null or non-ITool result fails the instanceof test, so the option then adds an empty
		// string to the command line.
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if(object instanceof ITool){
			ArrayList<IOption> arr = new ArrayList<IOption>();
			// The order of these calls sets the order of entries in the output, so P entries come
			// before W entries.
			getListSubOptionSection(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionP");
			getListSubOptionSection(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionC");
			getListSubOptionSection(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionD");
			getListSubOptionSection(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionB");
			getListSubOptionSection(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionL");
			getListSubOptionSection(arr,(ITool)object,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionW");
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
			return getCommandOptSection(arr,config,object);
		}
		return "";
	}
	/**
	 * Appends the option that the tool holds for the given superclass ID, so the list keeps call
	 * order.
	 */
	private void getListSubOptionSection(ArrayList<IOption> arr,ITool object,String optionID){
		IOption commonOpt = object.getOptionBySuperClassId(optionID);
		arr.add(commonOpt);
	}
	private String getCommandOptSection(ArrayList<IOption> array, IBuildObject config, IBuildObject object){
		StringBuilder valueOption = new StringBuilder();
		for(IOption option : array){
			try{
				String optDefaultVal = (String) option.getDefaultValue();
				String optVal = option.getStringValue().trim();
				IOptionApplicability optApplicability = option.getApplicabilityCalculator();
				// An option is emitted only when its trimmed value is non-empty and differs from
				// its default, ignoring case. An option with no applicability calculator is not
				// emitted even then.
				if(!optVal.equalsIgnoreCase(optDefaultVal) && !optVal.isEmpty()){
					boolean isOptionEnable = true;
					if(optApplicability != null){
						isOptionEnable = optApplicability.isOptionEnabled(config, (ITool) object, option);
						if(isOptionEnable){
							// Each entry is the option's command, then its value, then a comma;
							// command X with value Y adds "XY,".
							valueOption.append(option.getCommand()).append(optVal).append(",");
						}
					}
				}
			}catch (BuildException e){
				// A failing option is logged and skipped, so the remaining options are still
				// processed.
				CCRXMBPluginUtils.logException("", e);
			}			
		}
		String command =  valueOption.toString();
		if(!command.isEmpty()){
			// Drops the trailing comma, so the entries "a," and "b," become -section=a,b.
			return "-section=" +  command.substring(0, valueOption.toString().length() - 1);
		} else {
			return "";
		}
	}

}
