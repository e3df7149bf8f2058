/*
 * Builds the librarian -output= argument from the configuration's artifact name and ignores the
 * option's own value. Only a tool obtained from the macro substitutor leads to a configuration.
 * Any other object, or a missing configuration, yields an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generates the librarian "-output=" command
 *
 */
public class LibrarianOptionOutputFileDirectoryCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = null;
		if (object instanceof ITool) {
			config = VelratorToolUtilities.getCurrentConfig(object);
		} else {
			return "";
		}

		if (config != null) {
			// Placeholders in the artifact name are resolved first, so the quoted name holds the
			// resolved text.
			String artifactName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
			// A library project gets the .libelf extension and any other project gets .lib. For an
			// artifact named Demo this gives -output="Demo.libelf" or -output="Demo.lib".
			if (CCRXApplicationCalculatorUtilities.isLibProject(config)) {
				return "-output=\"" + artifactName + ".libelf\"";
			}
			return "-output=\"" + artifactName + ".lib\"";
		}
		return "";
	}
}
