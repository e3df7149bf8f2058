/*
 * Keeps the option always visible, but enables it and passes it to the compiler only when a MISRA
 * check is chosen and rules for it are given. validateOption first rejects the "no" entry of the
 * MISRA selection in the holder. It then passes CCRLUtilities' version-based answer for the
 * misra2012 entry on to the rule-specified check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionCheckLanguageExtensionApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return validateOption(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Enabling follows the same test as command-line use, so a greyed-out option is never
		// emitted.
		return validateOption(configuration, holder);

	}

	/**
	 * return true : if a MISRA check is selected and its rules are specified.
	 * return false: otherwise
	 */
	private boolean validateOption(IBuildObject configuration, IHoldsOptions holder) {

		// The selection is read from the holder passed in, while the version and rule checks below
		// use the configuration.
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no"))
			return false;
				
		boolean isMisra2012Selected = CCRLUtilities.isMisraVisibleByVersion(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012");
		return CCRLUtilities.isMisraRuleSpecified(configuration, isMisra2012Selected);	
	}
}
