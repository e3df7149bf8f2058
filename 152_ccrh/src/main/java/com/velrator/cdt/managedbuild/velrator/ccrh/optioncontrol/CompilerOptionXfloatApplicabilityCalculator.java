/*
 * Works out the compiler's Xfloat option from the configuration's CPU option. Visibility is fixed,
 * while command-line use follows enablement, so a disabled option never reaches the compiler's
 * command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Enabled on every CPU but g3k, which has no FPU instructions.
 */
public class CompilerOptionXfloatApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		// Delegating here keeps the command line in step with the enabled state shown in the UI.
		return this.isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		try {
			IOption xCpuOpt = VelratorToolUtilities.getOptionById(configuration, 
					"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu");
			
			// The match ignores case, and a CPU option with no selection counts as not g3k,
			// because equalsIgnoreCase gives false for null.
			return !"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3k"
					.equalsIgnoreCase(xCpuOpt.getSelectedEnum());
		} catch (Exception e) {
			// Any failure while looking up or reading the CPU option is logged, and the code then
			// falls through to the disabled result below.
			CCRHMBPluginUtils.logException("Error during getting value for option -Xcpu", e);	
		}
		
		return false;
	}
}
