/*
 * Makes an option's enablement and command-line use depend on the linker optimize setting, while
 * it stays visible at all times. Both checks go through isOptionAvailable, which looks up the
 * optimize option by id on each call. It answers true only when an absolute output type is
 * selected and the optimize choice is anything other than the no-optimize one.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseIsOptimizeUsedApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionAvailable(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionAvailable(configuration);
	}
	
	private boolean isOptionAvailable(IBuildObject configuration) {
		try {
			IOption optimizeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
			String optimizeEnum = optimizeOpt.getSelectedEnum();
			if(CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration) && 
					!optimizeEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize")) {
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			// Any exception from the lookup or the selection read is logged with an empty message
			// and counts as not available, so the option is disabled and kept off the command
			// line.
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}
}
