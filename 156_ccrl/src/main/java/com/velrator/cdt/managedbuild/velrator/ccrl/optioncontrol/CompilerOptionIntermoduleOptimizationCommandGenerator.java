/*
 * Produces the command text for the inter-module optimization choice. When the tool belongs to a
 * file-level resource configuration, a level2 selection is replaced by the level1 command;
 * otherwise the selected level's command is used as is.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * For a file-level configuration, inter-module optimization level 2 is replaced by level 1.
 *
 */
public class CompilerOptionIntermoduleOptimizationCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try	{
			IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
			// Only a tool whose parent is a resource configuration gets the downgrade.
			// Project-level tools take the plain path below.
			if (tool instanceof ITool && ((ITool)tool).getParent() instanceof IResourceConfiguration) {
				String selectedEnum = option.getSelectedEnum();
				if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2".equals(selectedEnum)) {
					// For example, a file set to level2 receives the level1 enum command instead
					// of its own.
					return option.getEnumCommand("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level1");
				}
				return option.getEnumCommand(option.getSelectedEnum());
			}
			// For project-level tools, or when the substitutor does not resolve to a tool, the
			// selected enum's command is returned unchanged.
			return option.getEnumCommand(option.getSelectedEnum());
		} catch(Exception e) {
			// Any exception while reading the enum or its command is logged, and the option
			// contributes no text.
			CCRLMBPluginUtils.logException("", e);
		}
		return "";
	}

}
