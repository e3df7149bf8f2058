/*
 * Builds the command-line text for the converter's check-output-ROM-area flag, adding a device
 * argument taken from the common tool of the same configuration. The tool is recovered from the
 * macro substitutor, the configuration from that tool, and the common tool by its superclass id.
 * CCRLUtilities.getDevicePath then supplies the path.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This class is used to command generator of -check_output_rom_area option of converter
 *
 */
public class ConverterOptionCheckOutputRomAreaCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		try {
			// Returns an empty string, which adds nothing, when the substitutor yields no tool or
			// the flag is unchecked. Only BuildException is caught here; other exceptions reach
			// the caller.
			if (!(object instanceof ITool) || !option.getBooleanValue()) {
				return "";
			}
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
			String devicePath = CCRLUtilities.getDevicePath(commonTool);
			String deviceCommand = "";
			// An empty device path drops the device part, giving just "-check_output_rom_area". A
			// path P gives "-check_output_rom_area -device=P".
			if (!devicePath.isEmpty()) {
				deviceCommand = " -device=" + devicePath;
			}
			return ("-check_output_rom_area" + deviceCommand).trim();
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
			return "";
		}
	}

}
