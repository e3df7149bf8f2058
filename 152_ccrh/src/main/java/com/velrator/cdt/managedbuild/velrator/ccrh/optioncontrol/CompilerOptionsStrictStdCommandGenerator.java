/*
 * Turns the strict-standard checkbox into a compiler flag. The flag name depends on the toolchain
 * version of the tool found through the macro substitutor.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for -strict_std
 * Using -Xansi for CC-RH V1.06 or earlier
 */
public class CompilerOptionsStrictStdCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			if (!option.getBooleanValue()) {
				// An unchecked box adds nothing to the command line.
				return "";
			}
			IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
			
			// V1.06 or earlier
			if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(buildObject, "v1.06")  
					== 1) {
				return "-Xansi";
			}
			return "-strict_std";
		}
		catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error getting value of " + option + " option", e);
		}
		// Reached only after a logged BuildException, so a failure emits no flag.
		return "";
	}
}
