/*
 * Builds the -misra_intermodule argument, naming a .mi file after the project that owns the
 * current configuration. No command is emitted when no configuration resolves or the boolean
 * option is unchecked. A BuildException from getBooleanValue is logged and also gives an empty
 * string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Option command generator for compiler option: Output *.mi intermodule analysis information file(-misra_intermodule).
 */
public class CompilerOptionIgnoreMisraIntermoduleCommandGenerator
	 implements IOptionCommandGenerator{

	@Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject buildOb = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config =  VelratorToolUtilities.getCurrentConfig(buildOb);
		// The null test on config comes before getBooleanValue, so a missing configuration returns
		// "" without reading the option.
		try {
			// No tool or configuration context gives no command.
			if ((config == null) || (!option.getBooleanValue()))
				return "";
			String projectName = config.getOwner().getName();
			// For a project named "demo" this yields "-misra_intermodule=demo.mi".
			return "-misra_intermodule=" + projectName + ".mi";
		} catch (BuildException e) {
			String errorLog = "Error generating command for -misra_intermodule option";
			CCRHMBPluginUtils.logException(errorLog,e);
		}
		return "";
	}
}
