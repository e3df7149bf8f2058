/*
 * Turns the control flow integrity enum choice into the compiler flag. Choosing yes always emits
 * the option's command. Choosing to depend on the linker emits it only when the linker tool's CFI
 * checkbox is set. Any other selection, or a failure, yields an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate option command to compiler: the CFI command is generated when "yes" is selected, or when "depend on
 * linker" is selected and the linker CFI option is checked
 */
public class CompilerOptionNewControlFlowIntegrityCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = "";
		try {
			switch (option.getSelectedEnum()) {
				case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.newControlFlowIntegrity.yes":
					command = option.getCommand();
					break;
				case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.newControlFlowIntegrity.dependOnLinker":
					// The linker option lives on another tool, so the compiler is found from the
					// substitutor, then the configuration from the compiler, to reach the linker.
					IBuildObject compilerBuildObj = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
					IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(compilerBuildObj);
					IOption linkerCfiOpt = this.getLinkerCfiOption(currentConfig);
					/* Make sure that linker CFI option has been initialised */
					if (linkerCfiOpt != null) {
						// An unchecked linker box, or a linker option that could not be found,
						// leaves the command empty.
						if (linkerCfiOpt.getBooleanValue()) {
							command = option.getCommand();
						}
					}
					break;
				default:
					break;
			}
		} catch (BuildException e) {
			// A failure reading the selection is logged, and the empty command is kept.
			CCRLMBPluginUtils.logException("Error when getting new control flow integrity enum selection", e);
		}
		return command;
	}

	/**
	 * Returns null when there is no configuration, no tool with the base linker id, or no
	 * generate-CFI option on that tool.
	 */
	private IOption getLinkerCfiOption(IConfiguration currentConfig) {
		if (null != currentConfig) {
			ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
			if (null != linkerTool) {
				return linkerTool.getOptionBySuperClassId(
						"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.generateCFI");
			}
		}
		return null;
	}
}
