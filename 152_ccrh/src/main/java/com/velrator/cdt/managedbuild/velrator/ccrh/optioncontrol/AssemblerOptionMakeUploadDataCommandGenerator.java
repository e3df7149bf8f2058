/*
 * Adds -MAKEUD= with the quoted directory of the current output file, made absolute by prefixing
 * the configuration's ${CWD}, for toolchain v2.03 or later.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class AssemblerOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// A null macro context or a null output location only suppresses the option.
		if (context == null) {
			return "";
		}
		IPath outputPath = context.getOutputFileLocation();
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		// The version check must return 1 and the output location must be known. Otherwise the
		// option gives an empty string.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v2.03")
				== 1 && outputPath != null) {
			StringBuilder command = new StringBuilder();
			String currentConfigPath = VelratorToolUtilities.parsePlaceHolder(config, "${CWD}");
			// removeLastSegments(1) drops the file name. For output src/a.obj and CWD /w/Debug,
			// the value is the quoted /w/Debug/src on a system whose separator is /.
			return command.append(
					"-MAKEUD=" + VelratorToolUtilities.doubleQuotePath(currentConfigPath + File.separator + outputPath.removeLastSegments(1).toOSString()))
					.toString();
		}
		return "";
	}

}
