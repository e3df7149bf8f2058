/*
 * Applicability rules for a linker option. It is never used on the command line through this
 * calculator, and it is always visible. It is enabled only when the custom show option is in use
 * and the linker form enum is absolute or relocatable.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseOptionShowXreferenceTotalSizeApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Always false, so this calculator never puts the option on the command line.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption formOpt;
		try {
			formOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");

			String formEnum = formOpt.getSelectedEnum();
			// The full enum ids are compared without regard to case. Any other form value, or a
			// null one, leaves the option disabled.
			if (CCRLApplicationCalculatorUtilities.isLinkerOptionShowCustomUsed(configuration)
					&& (("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute".equalsIgnoreCase(formEnum))
							|| ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.relocatable".equalsIgnoreCase(formEnum))))
				return true;
		} catch (BuildException e) {
			// If the lookup fails, the option stays disabled.
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}
}
