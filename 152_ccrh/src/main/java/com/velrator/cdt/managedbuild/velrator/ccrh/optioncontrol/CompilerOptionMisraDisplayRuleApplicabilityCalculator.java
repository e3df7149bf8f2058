/*
 * Controls a MISRA-C display rule option that never goes on the command line. It is visible only
 * when compareToolchainVersionMatchOrLater reports 1 for v1.03, and enabled for every
 * checkSourceByMisraC choice except .no.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionMisraDisplayRuleApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.03") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Enablement does not check the toolchain version, so the option can report enabled while
		// it is hidden.
		return !VelratorMisraUtilities.isEnumElementSelected(holder,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC",
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no");
	}

}
