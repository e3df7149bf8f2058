package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Produces the goptimize command for compiler, assembler and librarian options, resolving the
 * "depend on linker" choice from the linker's optimize setting.
 */
public class EnumGoptimizeOptionCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = ""; //$NON-NLS-1$

		try {
			// the "depend on linker" enum has no command of its own
			if (isDependOnLinkerOptionSelected(option)) {
				IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
				IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);

				ITool linker = VelratorToolUtilities.getToolBySuperClassId(config,
						"com.velrator.cdt.managedbuild.velrator.ccrx.base.linker"); //$NON-NLS-1$
				IOption optimizeOpt = linker
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize"); //$NON-NLS-1$
				
				// Any linker optimize value except noOptimize yields "-goptimize"; with noOptimize
				// the command stays empty.
				if(!"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize" //$NON-NLS-1$
						.equalsIgnoreCase(optimizeOpt.getSelectedEnum()))
					command = "-goptimize"; //$NON-NLS-1$
			} else {
				// Any other enum value uses the command attached to that enum directly.
				command = option.getEnumCommand(option.getSelectedEnum());
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error generating command of " + option + " option", e); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return command;
	}

	/**
	 * Check whether the selected enum value of the option is the depend Linker value or not.
	 * 
	 * @param option
	 * @return true if the depend linker value is selected, false otherwise
	 */
	private boolean isDependOnLinkerOptionSelected(IOption option) {
		// Defaults to false, so a failure to read the selection is treated as an explicit choice
		// and takes the enum command path.
		boolean result = false;
		
		try {
			// The same choice has a different id in each of the three tools, so all three are
			// compared, ignoring case.
			result = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.dependLinker".equalsIgnoreCase(option.getSelectedEnum()) || //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.dependLinker".equalsIgnoreCase(option.getSelectedEnum()) || //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enumGoptimize.dependLinker".equalsIgnoreCase(option.getSelectedEnum()); //$NON-NLS-1$
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting selected enum of " + option + " option", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return result;
	}
	
}
