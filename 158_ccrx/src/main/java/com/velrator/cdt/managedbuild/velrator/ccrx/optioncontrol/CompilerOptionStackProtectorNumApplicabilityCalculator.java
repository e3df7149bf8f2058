/*
 * Controls the numeric stack-protector option. It is shown when the toolchain version comparison
 * against v2.04.00 returns 1. It is enabled only when that check passes and the stack-protector
 * choice is anything other than its no value. It never reports itself as used on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionStackProtectorNumApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Always false; the stack-protector command generator reads this value itself by option ID
		// when it builds its argument.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v2.04.00") == 1){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IOption stackProOpt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector");
		try {
			String stackProEnum = stackProOpt.getSelectedEnum();
			// The enum ID comparison ignores case. A yes selection on a qualifying toolchain
			// enables the field, while no disables it whatever the version.
			if(!stackProEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.no")
					&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(
							configuration, "v2.04.00") == 1){
				
				return true;
			}else{
				return false;
			}
			
		} catch (BuildException e) {
			// A failure reading the selection is logged and the field is disabled.
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

}
