package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Enables an option only while the library type of its tool is not "Pre-Built"; the option
 * never goes on the command line.
 */
public class ApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The tool of the option (the library generator) holds the library type option.
		IOption libType = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");

		try {
			// Get selected value of the option.
			String value = libType.getEnumName(libType.getSelectedEnum());

			// Check if it's Pre-built.
			if ("Pre-Built".equals(value)) {
				return false;
			}

		} catch (BuildException e) {
			// If the selection cannot be read, the option stays enabled.
			RGccMBPluginUtils.logException("Unable to find option", e);
		}

		return true;
	}


}
