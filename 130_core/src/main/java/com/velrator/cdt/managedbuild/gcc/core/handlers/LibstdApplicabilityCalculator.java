package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * The class to define LibstdApplicabilityCalculator to be used as ApplicabilityCalculator.
 *
 */
@SuppressWarnings("restriction")
public class LibstdApplicabilityCalculator implements IOptionApplicability {
	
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
	 * This method is invoked from the GUI to determine whether this option should be visible, based on the settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption libstd;
		boolean isVisible = false;
		try {
			// Visibility follows a separate boolean option; if that read fails, this option stays
			// hidden.
			libstd = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.libgen.libstd.applicability");
			isVisible = libstd.getBooleanValue();
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
		return isVisible;
	}

	/**
	 * This method is invoked from the GUI to determine whether this option should be enabled, based on the
	 * settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption libgenCompilerOption ;
		// Disable the option when the library type is Pre-Built
		libgenCompilerOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
		try {
			// Compared by display name; unlike the Libgcc calculator, the value itself is left
			// unchanged.
			if ("Pre-Built".equals(libgenCompilerOption.getEnumName(libgenCompilerOption.getSelectedEnum()))) {
				return false;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
			return true;
		}
		return true;
	}
}
