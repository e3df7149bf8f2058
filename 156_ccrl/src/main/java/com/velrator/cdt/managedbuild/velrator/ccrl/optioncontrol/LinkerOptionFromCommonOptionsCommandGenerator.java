/*
 * Builds the leading part of the linker command line. It joins the user-defined "before" options
 * with a -device argument taken from the common tool's device path. The owning tool is recovered
 * from the macro substitutor. Both lookups use the current configuration of that tool.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Control the linker's user-defined leading options and -device
 *
 */
public class LinkerOptionFromCommonOptionsCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		String ret = "";
		// If the substitutor does not yield a tool, no text is generated.
		if (object instanceof ITool) {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrl.base.common");

			String path = CCRLUtilities.getDevicePath(commonTool);
			String currentPath = "";

			// An empty device path adds no -device argument at all.
			if (!path.isEmpty()) {
				currentPath = " -device=" + path;
			}
			// The user-defined options are resolved against the build object that owns the tool,
			// not the tool itself.
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool) object).getParent());
			ret = VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userBefore") + currentPath;

			// Trimming removes the leading space. For example, empty user options plus device path
			// X give " -device=X", which becomes "-device=X".
			ret = ret.trim();
			return ret;
		}
		return "";
	}

}
