package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/*******************************************************************************
 * LinkerOptionCFIAddOrIgnoreApplicabilityCalculator is used for checking enable of -cfi_add_func and -cfi_ignore_module option
 * Both of these options depend on -CFI option
 *******************************************************************************/
public class LinkerOptionCFIAddOrIgnoreApplicabilityCalculator implements IOptionApplicability {

	/**
	 *******************************************************************************
	 * - Default method that tells if the option is used in the command line.
	 *
	 * @param configuration Configuration
	 * @param holder        the holder of the option
	 * @param option        the option
	 * @return true if the option is used in the command line; false otherwise
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The option goes on the command line exactly when it is enabled.
		return isOptionEnabled(configuration, holder, option);
	}

	/**
	 *******************************************************************************
	 * - Default method that tells if the option is visible in the Properties > Settings page
	 *
	 * @param configuration Configuration
	 * @param holder        the holder of the option
	 * @param option        the option
	 *
	 * @return true if the option is visible; false otherwise
	 *******************************************************************************
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Hidden for toolchains older than v2.08. Only a comparison result of 1 counts as a match
		// or later.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v2.08") == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *******************************************************************************
	 * - Default method that enables or disables an option
	 *
	 * @param configuration Configuration
	 * @param holder        the holder of the option
	 * @param option        the option
	 *
	 * @return true if the option is enabled; false otherwise
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Both dependent options follow the -CFI enable option. They ask its own calculator first,
		// so a checked but disabled -CFI still disables them.
		IOption generateCFI = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.output.advanced.cfi.enable");
		IOptionApplicability optApplicability = generateCFI.getApplicabilityCalculator();
		try {
			// If -CFI has no applicability calculator, the dependent options stay disabled.
			if (optApplicability != null) {
				if (optApplicability.isOptionEnabled(configuration, holder, generateCFI)) {
					if (generateCFI.getBooleanValue()) {
						return true;
					}
				}
			}
		} catch (BuildException e) {
			// If the -CFI value cannot be read, the error is logged and the option falls through
			// to disabled.
			CCRXMBPluginUtils.logException("Error to check enable of -cfi_add_func or -cfi_ignore_module option", e);
		}
		return false;
	}
}
