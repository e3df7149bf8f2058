/*
 * Produces the compiler's map-option argument. When the Omap enum is selected, it points -Omap at
 * a .bls file in the 1st directory named after the configuration's artifact. It does this only
 * after the first build and only when a configuration can be resolved from the substitutor. Any
 * other selection uses the option's own command for that enum value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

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
 * Custom Command Generator class for map option of compiler (-Omap)
 *
 */
public class CompilerOptionMapCommandGenerator implements IOptionCommandGenerator {


	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		String command = ""; //$NON-NLS-1$
		try {
			String value = option.getSelectedEnum();
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.Omap".equals(value) ) {
				// output command line like this
				//   -Omap="1st<separator><artifactName>.bls"
				IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
				IConfiguration config = null;
				// A null tool leaves config null, which gives an empty command instead of an
				// error.
				if (object != null) {
					config = VelratorToolUtilities.getCurrentConfig(object);		// get current config
				}
				if (config != null) {
					if (VelratorBuildState.isFirstBuild() == false) {
						// artifactName does not contain the artifact extension
						String artifactName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName().trim());
						// Example: if the artifact name resolves to demo and the separator is '/',
						// this yields -Omap="1st/demo.bls".
						command = String.format("-Omap=\"1st%s%s.bls\"", File.separatorChar, artifactName);
					}
				}
			}
			else {
				command = option.getCommand(value);
			}
		} catch (BuildException e) {
			// The error is logged and the command is returned as assigned so far. It is empty when
			// the failure comes before any assignment.
			CCRHMBPluginUtils.logException("Error generating command of Compiler -map option", e); //$NON-NLS-1$
		}
		return command;
	}

}
