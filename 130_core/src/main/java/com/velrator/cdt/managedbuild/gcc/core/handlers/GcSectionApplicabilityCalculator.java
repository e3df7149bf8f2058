package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * The class to define GcSectionApplicabilityCalculator to be used as ApplicabilityCalculator.
 *
 */
@SuppressWarnings("restriction")
public class GcSectionApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * This method is invoked when the buildObject generates the command line. Returns "true".
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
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
	 * Compared with equals against the selected enum id, so it must hold the full id string.
	 */
	private final static Object OPTIMIZATION_LEVEL_OS = "com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel.codeSize";
	
	/**
	 * This method is invoked from the GUI to determine whether this option should be enabled, based on the
	 * settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IConfiguration currentConfig = getConfiguration(configuration);
			IToolChain toolchain = currentConfig.getToolChain();
			IOption optimizationLevel = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel");
			IOption ldCmdFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");
			IOption relocatable = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.misc.output");
			// Optimizing for code size forces this option on, but does not by itself disable it.
			if (optimizationLevel.getSelectedEnum().equals(OPTIMIZATION_LEVEL_OS)) {
				ManagedBuildManager.setOption(currentConfig, holder, option, true);
			}
			// An override command file whose selected enum contains "allOptions", or relocatable
			// output, disables the option; either option may be absent.
			if ((ldCmdFileOption != null && ldCmdFileOption.getSelectedEnum().contains("allOptions"))
					|| (relocatable != null && relocatable.getBooleanValue())) {
				return false;
			}
		} catch (Exception e) {
			// Any failure, including a missing optimization option, is logged and leaves the
			// option enabled.
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
		return true;
	}
}
