/*
 * Emits the converter's user-defined leading options. It does so only when the substitutor
 * resolves to a tool and a converter output option is checked in that tool's configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.AbstractGetCommandFromCommonTool;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * - Command builder for Velrator Binary Converter (common options)
 */
public class ConverterCommonOptionsCommandGenerator extends AbstractGetCommandFromCommonTool {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// A non-tool build object produces an empty command.
		if (object instanceof ITool) {
			// The user-defined option is read from the object built from the tool's parent, while
			// the output check uses the current configuration.
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			// If a converter output option is checked, use the common option.
			if (CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(currentConfig)) {
				return VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config,
						"com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.userBefore");
			}
		}
		return "";
	}
}
