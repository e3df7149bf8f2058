package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Controls the value option that goes with the stack protector; its text reaches the command line
 * only through the stack protector command generator.
 */
public class CompilerOptionStackProtectorValueApplicabilityCalculator
		implements IOptionApplicability {

	/**
	 * Constructor of <code> CompilerOptionStackProtectorValueApplicabilityCalculator
	 * </code> class
	 */
	public CompilerOptionStackProtectorValueApplicabilityCalculator() {
		super();
	}

	/**
	 * The stack protector value is never written to the command line on its
	 * own
	 * 
	 * @param holder
	 *            is build object contain option
	 * @param option
	 *            is current option
	 * @return always false
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {

		return false;
	}

	/**
	 * Visibility depends only on the version, so the value stays shown but disabled while stack
	 * protector is set to "no".
	 */
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.02") == 1) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if stack protector is selected and the toolchain version
	 *         is v1.02 or later
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IOption stackProOpt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector");
		try {
			String stackProEnum = stackProOpt.getSelectedEnum();
			// Disabled when protector is "no" or the toolchain is older than v1.02; the enum
			// compare ignores case.
			if (stackProEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.no")
					|| VelratorToolUtilities.compareToolchainVersionMatchOrLater(
							configuration, "v1.02") != 1) {
				return false;
			}

		} catch (BuildException e) {
			// A failure reading the enum disables the value option rather than leaving it
			// editable.
			CCRLMBPluginUtils.logException(
					"", e);
			return false;
		}
		return true;
	}
}
