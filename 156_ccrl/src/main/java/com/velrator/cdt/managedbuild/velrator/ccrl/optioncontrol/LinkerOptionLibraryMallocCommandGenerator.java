/*
 * Produces the -library argument for the MALLOC option. The option's boolean picks malloc_s.lib
 * when true and malloc_n.lib when false. That file is located in the lib folder of the toolchain
 * install path, which is resolved from the TCINSTALL variable.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Control the command of option type MALLOC.
 *
 */
public class LinkerOptionLibraryMallocCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String fileName = "";
		try {
			boolean isSecurityCheck = option.getBooleanValue();

			if (isSecurityCheck) {
				fileName = "malloc_s.lib";
			} else {
				fileName = "malloc_n.lib";
			}
			// The choice of file only changes the name passed on. Path resolution is the same for
			// both.
			return getCommandFromToolchainPath(macroSubstitutor, fileName);
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		// A failure reading the boolean returns null, not an empty string.
		return null;
	}

	/**
	 * Builds the -library option for a library in the toolchain's lib folder.
	 *
	 * @param macroSubstitutor
	 * @param fileName
	 * @return
	 */
	private static String getCommandFromToolchainPath(IVariableSubstitutor macroSubstitutor, String fileName) {
		String toolchainPath = "";
		try {
			// A resolution failure is logged and leaves the path empty.
			toolchainPath = CdtVariableResolver.resolveToString("${TCINSTALL}",
					macroSubstitutor);
		} catch (CdtVariableException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		// An empty install path yields an empty string, so no -library argument is produced.
		if (!toolchainPath.isEmpty()) {
			// The install path is joined to "lib" with no separator, so it must already end with
			// one. For example, C:\tc\ gives C:\tc\lib\malloc_s.lib, which is then double-quoted.
			String filePath = VelratorToolUtilities.doubleQuotePath(toolchainPath + "lib" + File.separator + fileName);
			return "-library=" + filePath;
		}
		return "";
	}
}
