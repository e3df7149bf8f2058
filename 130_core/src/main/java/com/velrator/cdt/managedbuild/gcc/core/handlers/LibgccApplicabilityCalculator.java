package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * The class to define LibgccApplicabilityCalculator to be used as ApplicabilityCalculator.
 *
 */
@SuppressWarnings("restriction")
public class LibgccApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * This method is invoked from the GUI to determine whether this option should be enabled, based on the
	 * settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IOption libgenCompilerOption ;
		// If the library type is Pre-Built then clear and disable
		libgenCompilerOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
		try {
			// The library type is compared by its display name, so renaming the enum entry changes
			// this behaviour.
			if (!"Pre-Built".equals(libgenCompilerOption.getEnumName(libgenCompilerOption.getSelectedEnum()))) {
				return true;
			}
			// For a Pre-Built library the option is cleared, then disabled.
			ManagedBuildManager.setOption(currentConfig, holder, option, false);
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
			return true;
		}
		return false;
	}
	
	/**
	 * This method is invoked from the GUI to determine whether this option should be used in command line,
	 * based on the settings of other options.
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
