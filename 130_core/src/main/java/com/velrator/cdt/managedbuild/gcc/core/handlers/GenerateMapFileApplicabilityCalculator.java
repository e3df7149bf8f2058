package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * The class to define GenerateMapFileApplicabilityCalculator to be used as ApplicabilityCalculator.
 *
 */
@SuppressWarnings("restriction")
public class GenerateMapFileApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * This method is invoked when the buildObject generates the command line,
	 * based on the settings of other options. Returns "true" or "false".
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption commandFileOverride = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");
		try {
			// The option reaches the command line only if it is true and no full command-file
			// override is chosen.
			if (commandFileOverride.getSelectedEnum().contains("allOptions") || !option.getBooleanValue()) {
				return false;
			}
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
			// Unlike the enablement check, a failure here keeps the option off the command line,
			// including when the override option is missing.
			return false;
		}
		return true;
	}
	
	/**
	 * This method is invoked from the GUI to determine whether this option should be visible,
	 * based on the settings of other options. Returns "true".
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}
	
	/**
	 * This method is invoked from the GUI to determine whether this option should be enabled, based on the
	 * settings of other options. Returns "true" or "false".
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption commandFileOverride = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");
		try {
			// A missing override option leaves the map-file option enabled.
			if (commandFileOverride != null && commandFileOverride.getSelectedEnum().contains("allOptions")) {
				return false;
			}
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
		return true;
	}
}
