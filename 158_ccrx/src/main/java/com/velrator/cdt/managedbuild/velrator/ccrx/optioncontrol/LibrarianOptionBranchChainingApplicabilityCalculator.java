package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applies the librarian branch chaining option only for toolchain v3.03 or later, with size
 * optimization at level 2 or max.
 */
public class LibrarianOptionBranchChainingApplicabilityCalculator implements IOptionApplicability {

	/**
	 * The option is emitted only when it is enabled and its value is explicitly yes or no; any
	 * other value is left off the command line.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		// check if this option not available
		if (!isOptionEnabled(configuration, holder, option))
			return false;

		try {
			// check if option value is yes or no
			String optValue = option.getSelectedEnum();

			// if yes or no --> available
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.branchChaining.yes".equalsIgnoreCase(optValue) //$NON-NLS-1$
					|| "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.branchChaining.no".equalsIgnoreCase(optValue)) //$NON-NLS-1$
				return true;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.03") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		// A toolchain before v3.03 disables the option before any option value is read.
		if (!isOptionVisible(configuration, holder, option))
			return false;

		// the library must be generated before its options are scanned
		if (!CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder))
			return false;

		// check if level = 2 or max
		// get optimization type option
		IOption optimizationType = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.speed"); //$NON-NLS-1$
		try {
			String optTypeSelected = optimizationType.getSelectedEnum();

			// if speed or balance --> option not use in command line
			if (!"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.speed.size".equalsIgnoreCase(optTypeSelected)) { //$NON-NLS-1$
				return false;
			}

			// if speed = size, get optimization level option
			IOption optLevel = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize"); //$NON-NLS-1$

			String optLevelSelected = optLevel.getSelectedEnum();

			// if optimization level = 2 or max --> option use in command line
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize.level2".equalsIgnoreCase(optLevelSelected) //$NON-NLS-1$
					|| "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize.levelMax".equalsIgnoreCase(optLevelSelected)) //$NON-NLS-1$
				return true;

		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}
}
