/*
 * Builds the librarian -nostuff command from four boolean options held by the tool.
 * generateCommand resolves the tool and its configuration from the macro substitutor.
 * getListSectionOpt then fetches the four options in OPTION_ID order. getCommandOptSection joins
 * the commands of those that are checked and enabled into one argument.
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
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionStuffCommandGenerator implements IOptionCommandGenerator{

	private static final List<String> OPTION_ID = Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffB",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffD",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffC",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffW");
	
	/**
	 * Must equal the number of ids in OPTION_ID; reaching it means every option is checked and
	 * enabled, which collapses the output to a bare -nostuff.
	 */
	private static final int ALL_OPTION = 4;//Just have 4 options (B,D,C,W)
	
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// The configuration comes from the option context's parent, while the tool itself is
		// passed on as the holder for the applicability checks.
		IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(context.getOptionContextData().getParent());
		
		//Get List of section output option
		if(object instanceof ITool){
			List<IOption> array = getListSectionOpt(object);
			return getCommandOptSection(config, (ITool)object, array);
		} else{
			return "";
		}
	}
	
	private List<IOption> getListSectionOpt(IBuildObject object){
		List<IOption> array = new ArrayList<IOption>();
		for(String id: OPTION_ID){
			IOption option = ((ITool)object).getOptionBySuperClassId(id);
			array.add(option);
		}
		
		return array;
	}
	

	private String getCommandOptSection(IBuildObject configuration, IHoldsOptions holder, List<IOption> array){
		StringBuilder valueOption = new StringBuilder();
		int checkedOpt = 0;
		
		for(IOption option: array){
			try {
				boolean optVal = option.getBooleanValue();
				IOptionApplicability optApplicability = option.getApplicabilityCalculator();
				// An option with no applicability calculator is never counted, even when checked,
				// so it neither adds a command nor helps reach ALL_OPTION.
				if(optApplicability != null && optApplicability.isOptionEnabled(configuration, holder, option)){
					if(optVal){
						checkedOpt++;
						valueOption.append(option.getCommand() + ",");
					}
				}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e);
			}
		}
		
		//Generate command
		String command = valueOption.toString();
		if(checkedOpt == ALL_OPTION){
			return "-nostuff";
		} else if(!command.isEmpty()){
			// Drops the trailing comma left by the loop: with two options contributing commands X
			// and Y the buffer holds "X,Y," and the result is -nostuff=X,Y.
			return "-nostuff=" + command.substring(0, command.length()-1);
		} else{
			return "";
		}
	}
}
