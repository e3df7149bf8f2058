/*
 * Produces the linker -map argument for one option, using the configuration resolved from the tool
 * behind the macro substitutor. When the configuration selects map optimization, the map goes into
 * a 1st subfolder, and only on the first build. Otherwise the option's own enum choice decides
 * whether a map is emitted at all. A BuildException is logged and leaves the empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate command for Linker -map option.
 * When map optimization is selected, the map file is only generated during the first build.
 * 
 **/
public class LinkerOptionEnumMapCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = "";
		
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		
		if(config != null) {
			try {
				if (CCRHApplicationCalculatorUtilities.isMapOptimizationSelected(config)) {
					if (VelratorBuildState.isFirstBuild()) {
						// Example on a platform whose separator is '/':
						// -map="1st/${ArtifactName}.bls". The ${ArtifactName} macro is left for
						// later substitution.
						command = String.format("-map=\"1st%s${ArtifactName}.bls\"",File.separatorChar);
					}
				} else if("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.enumMap.yes".equalsIgnoreCase(option.getSelectedEnum())) {
					// Reached only when map optimization is off and the selected enum id matches
					// the yes value, compared ignoring case.
					command = "-map=\"${ArtifactName}.bls\"";
				}
			} catch (BuildException e) {
				CCRHMBPluginUtils.logException("Error generating command of Linker -map option", e);
			}
		}
		return command;
	}

}
