/*
 * Decides whether a MISRA-C rule option is visible, enabled and used on the command line, from the
 * toolchain version and the compiler's checkSourceByMisraC selection. isOptionUsedInCommandLine
 * delegates to isOptionEnabled, so the option reaches the command line exactly when it is enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionMisraCRuleApplicabilityCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Hide the option when toolchain version is earlier than v1.03
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.03") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Only a result of exactly 1 counts as v1.03 or later; any other result disables the
			// option before the compiler tool is looked up.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.03") != 1) {
				return false;
			}

			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");

			IOption checkSourceByMisraCOpt = compiler
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
			// The option stays enabled for every checkSourceByMisraC choice except the one ending
			// in .no, and the comparison ignores case.
			return !"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no"
					.equalsIgnoreCase(checkSourceByMisraCOpt.getSelectedEnum());

		} catch (BuildException e) {
			// A BuildException from reading the selection is logged and falls through to false, so
			// a failed read disables the option.
			CCRHMBPluginUtils.logException("Error getting enablement of " + option + " option", e);
		}
		return false;
	}

}
