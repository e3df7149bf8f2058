/*
 * Produces the command text for the linker debug option. During the first build of a map build it
 * forces the "no debug" choice, and otherwise it emits the command of the user's selected enum.
 * Any exception along the way is logged and yields an empty string, so no debug flag is added.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionDebugCommandCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
			IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(object);
			ITool compiler = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
			// Both conditions must hold. A map build after its first build, or a first build that
			// is not a map build, falls through and uses the selected enum.
			if(CCRXApplicationCalculatorUtilities.isMapBuild(compiler) && VelratorBuildState.isFirstBuild()){
				return option.getEnumCommand("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.no");
			}
			return option.getEnumCommand(option.getSelectedEnum());
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
			return "";
		}
	}

}
