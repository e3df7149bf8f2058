/*
 * Puts the librarian output file option on the command line only when the generation mode is one
 * of two values: build every time, or build only when options change. The option is always shown
 * but never enabled, so users cannot edit it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability of the librarian output file option
 *
 */
public class LibrarianOptionOutputFileDirectoryApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption generateMode = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode");
		try {
			String generateModeValue = generateMode.getSelectedEnum();
			// Any other mode, such as using an existing library, leaves the option out. A
			// BuildException from reading the mode is logged and also leaves it out.
			if (generateModeValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime") ||
					generateModeValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged")) {
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The option is always disabled, even in the modes where it is placed on the command line.
		return false;
	}
}
