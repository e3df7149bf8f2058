package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * The class to define InhibitWarningApplicabilityCalculator to be used as ApplicabilityCalculator.
 *
 */
@SuppressWarnings("restriction")
public class InhibitWarningApplicabilityCalculator implements IOptionApplicability {
	/**
	 * This method is invoked from the GUI to determine whether this option should be enabled, based on the
	 * settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// This class uses its own resolver, which handles resource, folder and configuration
		// objects only; a tool or tool chain falls to the cast.
		IConfiguration currentConfig = getConfiguration(configuration);
		IOption inhibitWarnings = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.warnings.nowarn");
		try {
			// Warnings not inhibited leaves this option enabled and untouched.
			if (!inhibitWarnings.getBooleanValue()) {
				return true;
			}
			// When all warnings are inhibited, this option is forced to false and then disabled.
			ManagedBuildManager.setOption(currentConfig, holder, option, false);
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
			// A read failure keeps the option enabled without changing its value.
			return true;
		}
		return false;
	}
	
	/**
	 * A tool or tool chain passed here throws ClassCastException at the final cast.
	 */
	private IConfiguration getConfiguration(IBuildObject configuration) {
		IConfiguration currentConfig = null;
		if (configuration instanceof IResourceConfiguration resConfig) {
			currentConfig = resConfig.getParent();
		} else if (configuration instanceof IFolderInfo folderConfig) {
			currentConfig = folderConfig.getParent();
		} else {
			currentConfig = ((IConfiguration) configuration);
		}
		return currentConfig;
	}
	/**
	 * This method is invoked when the buildObject generates the command line.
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
	 * based on the settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}
}
