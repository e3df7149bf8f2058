/*
 * Produces the compiler command text for the external-variable access optimization option. When
 * the inter-module value is selected, it finds the configuration through the tool held by the
 * macro substitutor. It then asks the linker's map option, through that option's applicability
 * calculator, whether to emit a -map argument naming a .bls file built from the artifact name.
 * VelratorBuildState decides whether the first build gets that argument. Any other value uses the
 * command the option defines for that enum, and a BuildException is logged, giving an empty
 * string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * class to generate command for option Optimize accesses to external variable (-optimize)
 * of CC-RX compiler.
 *
 */
public class CompilerOptionOptimizeAccessExtVarCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		// Stays empty when no tool or configuration can be found, or when getSelectedEnum throws.
		String command = ""; //$NON-NLS-1$

		try {
			String value = option.getSelectedEnum();
			if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule".equals(value)) { //$NON-NLS-1$
				IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
				
				IConfiguration config = null ;
				if(object != null ){
					config = VelratorToolUtilities.getCurrentConfig(object) ;
				}
				
				if( config != null ){
					command = getCommandOptimizesInterModule(config) ;
				}
				
			} else {
				// Values other than inter-module map straight to the per-enum command text defined
				// on the option.
				command = option.getCommand(option.getSelectedEnum());
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error generating command of Compiler -map option", e); //$NON-NLS-1$
		}
		return command;
	}
	
	private String getCommandOptimizesInterModule(IConfiguration config){
		String command = ""; //$NON-NLS-1$
		// The linker is found by its superclass id in the same configuration, and its map option
		// decides which .bls path, if any, is passed to the compiler.
		ITool linker = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.linker") ; //$NON-NLS-1$
		IOption linkerMapOption = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map"); //$NON-NLS-1$
		IOptionApplicability optApplicability =  linkerMapOption.getApplicabilityCalculator();
		// for bls path
		String projArtifactName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName()); // output file name

		// Outcomes with artifact name App: map option enabled outside the first build gives
		// -map="1st<sep>App.bls" with the platform separator; enabled during the first build gives
		// an empty string; not enabled gives -map="App.bls"; no calculator gives an empty string.
		if( optApplicability != null ) {
			if(optApplicability.isOptionEnabled(config, linker, linkerMapOption)) {
				if(!VelratorBuildState.isFirstBuild()) {
					// use the second build
					command = "-map=\"1st" + File.separatorChar + projArtifactName + ".bls\""; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			else {
				command = "-map=\"" + projArtifactName + ".bls\""; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		 
		return command ;
	}

}
