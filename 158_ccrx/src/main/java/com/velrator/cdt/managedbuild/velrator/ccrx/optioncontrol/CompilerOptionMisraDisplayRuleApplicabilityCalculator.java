/*
 * Keeps the displayed MISRA rule-set option always visible and off the command line, and enables
 * it only under set conditions. isOptionEnabled requires a MISRA-C selection other than "no
 * check". It rules out C89 being unselected together with MISRA-C 2004. It also requires a
 * configuration that is not an individual C++ source and a return of 1 from the version test
 * against "v1.02".
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class handles MISRA Misra2004Rule Set/MISRA Misra2012Rule Set whether
 * it should be visible and/or enable option to convert text value. The option
 * is only enabled from CC-RX version v1.02.
 *
 */
public class CompilerOptionMisraDisplayRuleApplicabilityCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject bo, IHoldsOptions ho, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject buildObject, IHoldsOptions ho, IOption option) {
		boolean c99andMisra2004Selected = !CCRXApplicationCalculatorUtilities.isCC89Selected(buildObject)
				&& VelratorMisraUtilities.isEnumElementSelected(ho,
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004");

		boolean result = !VelratorMisraUtilities.isEnumElementSelected(ho,
								"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
								"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")
						&& !c99andMisra2004Selected;

		// Because && short-circuits, the C++ lookup and the version lookup run only when the
		// selection checks already pass. Example: with "no check" selected, result is false and
		// neither lookup runs.
		result = result && !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", buildObject)
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(buildObject,
						"v1.02") == 1;

		return result;
	}
}
