/*
 * Controls the -ignore_file_misra option: it is never put on the command line, it is always
 * visible, and it is enabled only when validateOption passes. The check matches the one used for
 * -check_language_extension, with an extra language gate. MISRA C must not be "no". When MISRA2004
 * is selected, C89 must also be selected. Then a rule must be specified, the source must not be an
 * individual "cpp" file, and the v1.02 comparison must return 1.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/*************************************************************************************************
 * Class for activation and visible option -ignore_file_misra. 
 ************************************************************************************************/
public class CompilerOptionIgnoreFileMisraApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Always false, so this setting only affects whether the control can be edited and never
		// adds anything to the command line.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.validateOption(configuration, holder);
	}
	
	/**
	 * Validate the Current enum is valid or no
	 * 
	 * @param configuration
	 *            (IBuildObject)
	 * @param holder
	 *            (IHoldsOptions)
	 * @return boolean
	 */
	private boolean validateOption(IBuildObject configuration, IHoldsOptions holder) {
		// Disabled whenever MISRA C checking is set to "no".
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		// MISRA2004 check is only valid when C89 is selected
		if (CCRXApplicationCalculatorUtilities.isCC89Selected(configuration)
				|| !VelratorMisraUtilities.isEnumElementSelected(holder,
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004")) {
			// Reached when C89 is selected or MISRA2004 is not selected. Example: with misra2012
			// selected, C89 does not matter; with misra2004 selected and C89 not selected, the
			// method returns false.
			boolean isMisra2012Selected = CCRXUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012");
			// All three must hold: a rule is specified, the source is not an individual "cpp"
			// file, and the v1.02 comparison returns 1.
			if (CCRXUtilities.isMisraRuleSpecified(configuration, isMisra2012Selected)
					&& !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", configuration)
					&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1) {
				return true;
			}
		}
		return false;
	}
}
