/*
 * Decides whether the ignore-files MISRA option can be edited. It never puts the option on the
 * command line itself.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * It calculates the enabled options for ignore file misra option.
 *
 */
public class CompilerOptionIgnoreFileMisraApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Enablement depends only on the MISRA settings found through the configuration and
		// holder, not on the option.
		return validateOption(configuration, holder);
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returns false unconditionally.
		// CompilerOptionIgnoreFileMisraCommandApplicabilityCalculator and
		// CompilerOptionIgnoreFileMisraCommandGenerator look up the ignoreFileMisra option and
		// call its calculator's isOptionEnabled before emitting any text.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	private boolean validateOption(IBuildObject configuration, IHoldsOptions holder) {
		// When MISRA checking is set to "no", the option is disabled before any version or rule
		// lookup happens.
		if (VelratorMisraUtilities.isEnumElementSelected(
						holder, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
						"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no")) {

			return false;
		}

		// Works out whether the MISRA 2012 choice applies for this configuration, so that the rule
		// check below examines the matching rule set.
		boolean isMisra2012 = CCRLUtilities.isMisraVisibleByVersion(
				configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012");

		// The option is enabled only when at least the helper reports a specified rule for that
		// MISRA variant.
		return CCRLUtilities.isMisraRuleSpecified(configuration, isMisra2012);
	}

}
