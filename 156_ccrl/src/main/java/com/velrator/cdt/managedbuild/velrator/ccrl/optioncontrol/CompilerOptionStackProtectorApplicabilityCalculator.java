package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Gates the stack protector option on the toolchain version: visible, enabled and written to the
 * command line only when the version check against v1.02 returns exactly 1.
 */
public class CompilerOptionStackProtectorApplicabilityCalculator
		implements IOptionApplicability {
	private static final String VERSION_102 = "v1.02";

	/**
	 * Constructor of <code> CompilerOptionStackProtectorApplicabilityCalculator
	 * </code> class
	 */
	public CompilerOptionStackProtectorApplicabilityCalculator() {
		super();
	}

	/**
	 * Check if compiler tool command line contain the stack protector command
	 * 
	 * @param holder
	 *            is build object contain option
	 * @param option
	 *            is current option
	 * @return true if record command build to build argument
	 */
	@Override
	public boolean isOptionUsedInCommandLine(
			IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Only a result of 1 counts as a match, so any other value from the comparison hides and
		// drops the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, VERSION_102) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same v1.02 test as the other two checks, so the option is never shown without also
	 * being enabled and emitted.
	 */
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, VERSION_102) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if the toolchain version is v1.02 or later
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, VERSION_102) == 1) {
			return true;
		}
		return false;
	}
}
