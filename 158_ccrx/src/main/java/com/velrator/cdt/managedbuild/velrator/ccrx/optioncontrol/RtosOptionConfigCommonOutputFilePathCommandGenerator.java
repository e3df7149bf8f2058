/*
 * Produces the RTOS configurator output option, "-O" followed by the quoted cfg_output folder of
 * the project. Workspace and project-name variables are resolved against the configuration that
 * owns the option's context.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class RtosOptionConfigCommonOutputFilePathCommandGenerator implements
		IOptionCommandGenerator {

	public RtosOptionConfigCommonOutputFilePathCommandGenerator() {
		super();

	}

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// The configuration is found from the parent of the option's context data, which is taken
		// from the macro substitutor.
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(data.getOptionContextData().getParent());
		
		// ${workspace_loc:/${ProjName}}/cfg_output
		// parse this value to real physical location.
		String workspaceLocationFormat = "${workspace_loc:/${ProjName}}/cfg_output"; //$NON-NLS-1$
		// parsePlaceHolder substitutes ${ProjName} and ${workspace_loc:...} against this
		// configuration to give a file system path.
		String realWorkspaceLocation = VelratorToolUtilities.parsePlaceHolder(configuration,workspaceLocationFormat);
		// The path is quoted so that a project location containing spaces stays a single argument
		// after "-O ".
		realWorkspaceLocation = VelratorToolUtilities.doubleQuotePath(realWorkspaceLocation);

		return ("-O " + realWorkspaceLocation); //$NON-NLS-1$
	}


}
