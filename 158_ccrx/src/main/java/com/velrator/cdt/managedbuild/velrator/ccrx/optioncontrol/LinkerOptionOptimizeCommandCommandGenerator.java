package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * It calculate the command of option -optimize.
 */
public class LinkerOptionOptimizeCommandCommandGenerator implements IOptionCommandGenerator {

	/**
	 * Calculate the command of option -optimize.
	 * @param option the IOption Object of option -optimize.
	 * @param macroSubstitutor the IVariableSubstitutor Object.
	 * @return the command of option "-optimize=...", use "," as separator, or an empty string.
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		StringBuilder valueOption = new StringBuilder();

		// Any build object that is not a tool yields an empty string, so no -optimize switch is
		// emitted.
		if(object instanceof ITool) {
			IOption optimizeOption = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize");

			try {
				String optimizeTypeValue = optimizeOption.getSelectedEnum();
				// Only the custom selection emits sub-options; any other preset returns an empty
				// string here.
				if(!"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom".equals(optimizeTypeValue)) {
					return "";
				} else {
					IOption symbolDeleteOptimize = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.symbolDelete");
					IOption sameCodeOptimize = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.sameCode");
					IOption shortFormatOptimize = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.shortFormat");
					IOption branchOptimize = ((ITool)object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.branch");

					// List order fixes the order of items in the command, for example symbolDelete
					// then branch gives "-optimize=sd,br" when only those two are checked.
					ArrayList<IOption> arr = new ArrayList<>();
					arr.add(symbolDeleteOptimize);
					arr.add(sameCodeOptimize);
					arr.add(shortFormatOptimize);
					arr.add(branchOptimize);

					checkOptOptimizeIsChecked2OrUpper(arr,valueOption);

					return  getOptimizeOptCommand(valueOption);
				}
			} catch (BuildException e) {
				// A failed read is logged and the method falls through to return an empty string,
				// so the build goes on without -optimize.
				CCRXMBPluginUtils.logException("",e);
			}
		}

		return "";
	}

	
	/**
	 * Traverse all the custom subclasses of CC-RX Optimize menu, when the subcategory is checked, add it for the option -optimize.
	 * @param array the ArrayList Object
	 * @param valueOption the StringBuilder Object
	 */
	private static void checkOptOptimizeIsChecked2OrUpper(ArrayList<IOption> array,StringBuilder valueOption) {
		for( IOption option: array) {
			try {
				// Each checked option adds its command plus a trailing comma;
				// getOptimizeOptCommand strips the last one.
				if(option.getBooleanValue()) {
					valueOption.append(option.getCommand()+",");
				}
			} catch (BuildException e) {
				// One unreadable option is logged and skipped, so the others can still appear in
				// the command.
				CCRXMBPluginUtils.logException("",e);
			
			}	
		}
	}
	
	
	/**
	 * Get the String of the Optimize Options, construct in type "-optimize=a,b,c". 
	 * @param valueOption the StringBuilder Object
	 * @return the String of the Optimize Options, or an empty string if none is checked. 
	 */
	private static String getOptimizeOptCommand(StringBuilder valueOption)  {
		String headCommand = "-optimize=";
		
		String command = valueOption.toString();
		// An empty builder means nothing was checked; returning "" avoids emitting a bare
		// "-optimize=".
		if(!command.isEmpty()) {
			// Drops the single trailing comma, for example "a,b," becomes "-optimize=a,b".
			return headCommand + command.substring(0,valueOption.toString().length() - 1);
		}
		
		return "";
	}
}
