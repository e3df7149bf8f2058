/*
 * Controls a librarian option that is enabled, and used on the command line, only when three
 * conditions hold. The library mode must build the library every time or only when options change,
 * the library option must select extract, and the version comparison against v2.07.00 must return
 * 1. Visibility depends on that version comparison alone.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionAvoidCrossBoundaryPrefetchApplicationCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use matches enablement exactly.
		return isOptionEnabled(configuration, holder, option);
	}
	
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only a return value of exactly 1 makes the option visible.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.07.00") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The holder and the option are ignored. Both option values are looked up by id from the
		// configuration.
		return isOptionAvailable(configuration);
	}

	private boolean isOptionAvailable(IBuildObject configuration) {
		IOption libraryOpt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.library"); //$NON-NLS-1$
		IOption standardLibraryOpt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode"); //$NON-NLS-1$
		try {
			// If either option is absent, the result is false before any selected value is read.
			if (libraryOpt == null || standardLibraryOpt == null) {
				return false;
			}
			String libraryOptVal = libraryOpt.getSelectedEnum();
			String standardLibraryOptVal = standardLibraryOpt.getSelectedEnum();
			// Comparisons are case-insensitive. For example, mode buildOnlyWhenOptionsChanged with
			// library extract and a version result of 1 gives true, and any other library value
			// gives false.
			if ((standardLibraryOptVal
					.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime") //$NON-NLS-1$
					|| standardLibraryOptVal.equalsIgnoreCase(
							"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged")) //$NON-NLS-1$
					&& libraryOptVal
							.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.library.extract") //$NON-NLS-1$
					&& VelratorToolUtilities
							.compareToolchainVersionMatchOrLater(configuration, "v2.07.00") == 1) {
				return true;
			}
		} catch (BuildException e) {
			// A BuildException from reading a selection is logged, and the method returns false.
			CCRXMBPluginUtils.logException("", e); // $NON-NLS-1$
		}
		return false;
	}
}
