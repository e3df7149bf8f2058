/*
 * Decides whether the option tied to this calculator is shown, editable and emitted on the command
 * line. Visibility depends only on the toolchain version comparison against "v2.00". Enablement
 * also requires the RelaxedMath boolean option to be off. Command-line use mirrors enablement, so
 * all three answers pass through isOptionVisible first.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionUseRecipfApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		return this.isOptionEnabled(configuration, holder, option);
	}

	/**
	 * Returns true only when the comparison helper returns exactly 1; any other result hides the
	 * option.
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		if ( VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1 )
		{
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		if (!this.isOptionVisible(configuration, holder, option))
		{
			return false;
		}
		
		// Any failure while reading RelaxedMath is logged and falls through to false, so the
		// option is disabled rather than emitted.
		try {
			IOption optRelaxMath = VelratorToolUtilities.getOptionById(configuration, 
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.RelaxedMath");

			// Enabled exactly when RelaxedMath is unchecked, so the two settings never both take
			// effect.
			return !optRelaxMath.getBooleanValue();
			
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during getting value for option -relaxed_math", e);
		}

		return false;
	}
}
