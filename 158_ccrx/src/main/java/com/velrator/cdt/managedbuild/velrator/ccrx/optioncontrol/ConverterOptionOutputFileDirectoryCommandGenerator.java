package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate command line for "outputFileLocation" option
 */
public class ConverterOptionOutputFileDirectoryCommandGenerator implements IOptionCommandGenerator {

	/**
	 * Generate command for option -output
	 * 
	 * @param option
	 *            Option, that need generate command
	 * @param macroSubstitutor
	 *            for getting "CurrentValue" for generation command
	 * 
	 * @return empty string if no output form is checked, else output option
	 *         command for each checked form
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		// This stays empty when no tool or configuration can be resolved, so no -output flag is
		// emitted.
		String command = "";
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (object != null) {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			if (currentConfig != null) {
				String commandArtifactName;
				// The opening quote is closed after the extension is added below. The placeholder
				// parsing turns the artifact name into a concrete file name.
				commandArtifactName = " -output=\""
						+ VelratorToolUtilities.parsePlaceHolder(currentConfig, currentConfig.getArtifactName());
				
		        // Each checked form adds its own -output flag. For example, artifact "app" with
		        // hex and mot checked gives -output="app.hex" -output="app.mot".
		        if(CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)){
		        	command+=commandArtifactName+".hex\"";
		        }
				if(CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)){
					command+=commandArtifactName+".mot\"";
				}
				if(CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig)){
					command+=commandArtifactName+".bin\"";
				}
				
			}
		}
		// The trim removes the leading space of the first flag.
		return command.trim();
	}
}
