/*
 * Produces command text from the tool's parent build object rather than from the option's own
 * value. It finds the tool being built through the substitutor. When that object is not an ITool,
 * it returns an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class DspAssemblerOptionFromCommonOptionsCommandGenerator implements IOptionCommandGenerator {

	/**
	 * Identifier handed to generateCommandForUserDefineBeforeOpt together with the parent build
	 * object.
	 */
	private static final String DSP_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.userBefore"; //$NON-NLS-1$
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// get ITool from context data
		IBuildObject building = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (building instanceof ITool) {
			IBuildObject cfg_ibo = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)building).getParent());
			return  VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(cfg_ibo, DSP_OPTION_USER_DEFINE_BEFORE);
		} else {
			return "";
		}
	}

}
