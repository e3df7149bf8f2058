package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Produces the linker -map argument that names the .bls file; returns an empty string when no
 * configuration can be resolved or when no map argument applies.
 */
public class LinkerOutputSymbolAllocationCommandGenerator implements IOptionCommandGenerator
{

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor)
	{
		String command = "";

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = null;
		
		//Without a tool there is no config, and no command is generated
		if(object != null){
			config = VelratorToolUtilities.getCurrentConfig(object);
		}
		try
		{
			// A missing configuration skips every branch, so the result stays the empty string.
			if (null != config)
			{
				String optionValue = option.getSelectedEnum();
				//Generate -map option due to relative Compiler option
				String projArtifactName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
				ITool compiler = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler"); //$NON-NLS-1$
				// With inter-module optimization selected, only the first build emits -map, and
				// the file sits in the "1st" subfolder; every later build emits nothing.
				if(isMapBuild(compiler)){
					//Compiler optimize option is interModule: only the 1st build gets -map, pointing into the "1st" folder
					if(VelratorBuildState.isFirstBuild()){
						command = "-map=\"1st" + File.separatorChar + projArtifactName + ".bls\"";
					}
				//Compiler optimize option is NOT interModule then
				//build $(ProjName).bls from linker
				} else if (!"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map.dependsOnCompilerMap".equals(optionValue)) { //$NON-NLS-1$
					// For example, an artifact named "app" gives -map="app.bls".
					command =  "-map=\"" + projArtifactName + ".bls\"";
				}
			}
		} catch (BuildException e)
		{
			CCRXMBPluginUtils.logException("Error generating command of Linker -map option", e); //$NON-NLS-1$
		}

		return command;
	}
	

	/**
	 * True only when the compiler's external-variable optimization is set to interModule. A null
	 * compiler or option, or any exception, is logged and gives false.
	 */
	private boolean isMapBuild(ITool compiler) {

		try {
			IOption option = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables"); //$NON-NLS-1$
			return "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule".equals(option.getSelectedEnum());//$NON-NLS-1$
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

}
