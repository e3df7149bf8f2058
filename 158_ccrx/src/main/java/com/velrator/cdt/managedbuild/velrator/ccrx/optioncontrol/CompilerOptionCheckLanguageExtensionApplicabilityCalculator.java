/*
 * Decides whether the -check_language_extension option is enabled and emitted on the command line,
 * while always keeping it visible. Both the enabled and command-line queries go through
 * validateOption, so they always agree. That check first rejects the case where MISRA C source
 * checking is set to "no". It then requires a MISRA rule to be specified, the source not to be an
 * individual "cpp" file, the toolchain comparison against v1.02 to return 1, and the separate
 * misraDisplayRule option to be reported as enabled by its own applicability calculator.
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

/**
 * Class for applicability option -check_language_extension. 
 */
public class CompilerOptionCheckLanguageExtensionApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Uses the same test as isOptionEnabled, so the flag is never emitted while the control is
		// disabled.
		return validateOption(configuration, holder);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The option stays visible even when it is disabled, so the user can still see it.
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return validateOption(configuration, holder);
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
		// Rejects as soon as the MISRA C selection is "no", before any toolchain or rule lookup
		// runs.
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		
		// This result is passed to isMisraRuleSpecified as its flag, which decides which rule
		// setting is examined.
		boolean isMisra2012Selected = CCRXUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012");
		if (CCRXUtilities.isMisraRuleSpecified(configuration, isMisra2012Selected)) {
			// Rejects when the configuration is an individual source file of type "cpp".
			if ( !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", configuration)) {
				// Because of short-circuit evaluation, the display-rule option is only consulted
				// when the v1.02 comparison returns 1.
				if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1
						&& checkApplyRuleEnable(configuration, holder)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Check adapt rule enable (Depend on -display_rule option is selected or no)
	 * 
	 * @param configuration
	 *            (IBuildObject)
	 * @param holder
	 *            (IHoldsOptions)
	 * @return boolean
	 */
	private boolean checkApplyRuleEnable(IBuildObject configuration, IHoldsOptions holder) {
		
		// The display-rule option is found by its superclass id, not by the id of the holder's own
		// instance.
		IOption applyRule = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule");
		
		IOptionApplicability optApplicability = applyRule.getApplicabilityCalculator();
		// A missing applicability calculator counts as not enabled, so this option is then
		// disabled as well.
		if (optApplicability != null && optApplicability.isOptionEnabled(configuration, holder, applyRule)) {
			return true;
		}
		
		return false;
	}
}
