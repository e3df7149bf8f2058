/*
 * Decides whether the converter's create unfilled area checkbox is shown, enabled and passed on
 * the command line. Visibility depends only on the comparison against "v2.03" returning 1.
 * Enablement and command-line use both go through isOptionValid, which also needs converter output
 * available and the hex or mot form checked. Any exception during that check is logged and yields
 * false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class will be called to change the value of Create unfilled area chekbox
 * this feature is applicable only for CC-RX tool version 2.03 or later
 */
public class ConverterOptionCreateUnfilledAreaApplicabilityCalculator
		implements
			IOptionApplicability {

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Tied to isOptionValid, so a disabled checkbox is also dropped from the command line even
		// if it is still checked.
		return isOptionValid(configuration);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Unlike the other checks in this class, visibility ignores the output forms.
		int result = VelratorToolUtilities
			.compareToolchainVersionMatchOrLater(configuration,
				"v2.03"); //$NON-NLS-1$
		if (result == 1) {
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * Example: output available, hex checked and comparison 1 give true; with only bin checked the
	 * version is never compared and false is returned.
	 */
	public boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities
			.getCurrentConfig(configuration);

		try {
			if (CCRXApplicationCalculatorUtilities
				.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& (CCRXApplicationCalculatorUtilities
						.isConverterFormHexChecked(currentConfig)
						|| CCRXApplicationCalculatorUtilities
							.isConverterFormMotChecked(currentConfig))) {
				int result = VelratorToolUtilities
						.compareToolchainVersionMatchOrLater(configuration,
								"v2.03"); //$NON-NLS-1$
				if (result == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		catch (Exception e) {
			// Every Exception is caught, including runtime ones from the utility calls, so a
			// failure here disables the option instead of propagating to the caller.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			return false;
		}
		return false;
	}
}
