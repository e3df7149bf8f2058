/*
 * Decides when a linker option applies. It is visible for toolchain v3.06 or later. It is enabled
 * only when the optimize, specifyAddress and entry linker options are each enabled and set, and
 * being enabled also puts it on the command line. isOptionEnabled finds the linker tool of the
 * current configuration and asks isOptionValid about each of those three options, stopping at the
 * first that fails.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionAllowOptimizeEntryApplicationCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// A comparison result of 1 shows the option; any other result hides it, and
		// isOptionEnabled repeats the same test.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v3.06") == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v3.06") == 1) {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			if (currentConfig != null) {
				ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrx.base.linker");
				// if any option is invalid -> return false
				// 1. -optimize is not "no optimize"
				// 2. specify address is checked
				// 3. -entry is not blank
				if (isOptionValid(currentConfig, linker,
						"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize")
						&& isOptionValid(currentConfig, linker,
								"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.specifyAddress")
						&& isOptionValid(currentConfig, linker, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.entry")) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Reached when the toolchain is older than v3.06 or the current configuration cannot be
		// found.
		return false;
	}

	private boolean isOptionValid(IConfiguration currentConfig, ITool linker, String optId) {
		boolean result = false;
		IOption option = linker.getOptionBySuperClassId(optId);
		// An option with no applicability calculator, or one whose calculator reports it disabled,
		// counts as not set, so result stays false.
		IOptionApplicability applicabilityCalculator = option.getApplicabilityCalculator();
		if (applicabilityCalculator != null) {
			if (applicabilityCalculator.isOptionEnabled(currentConfig, linker, option)) {
				try {
					switch (optId) {
					case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.specifyAddress":
						result = option.getBooleanValue();
						break;
					case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.entry":
						// Whitespace-only text counts as blank, so an entry of "  " fails.
						result = !option.getStringValue().isBlank();
						break;
					case "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize":
						// Any selection except the no-optimize enum id passes, and the comparison
						// ignores case.
						result = !"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize"
								.equalsIgnoreCase(option.getSelectedEnum());
						break;
					default:
						break;
					}
				} catch (BuildException e) {
					// A failure reading the value is logged and the option counts as not set.
					CCRXMBPluginUtils.logException("Error when getting value of " + option + " option", e);
					result = false;
				}
			}
		}
		return result;
	}
}
