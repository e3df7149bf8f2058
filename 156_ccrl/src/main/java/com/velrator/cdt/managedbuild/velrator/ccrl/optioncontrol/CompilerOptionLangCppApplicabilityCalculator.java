/*
 * Decides whether a C++ language option is shown and takes effect. Visibility depends only on the
 * toolchain version comparison against "v1.12" returning 1. Enabling also needs the project to
 * have the C++ nature. For a per-file configuration, the file name must also be a C++ source.
 * Command-line use follows enablement directly.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;

public class CompilerOptionLangCppApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Tying command-line use to enablement means a disabled option never reaches the command.
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.12") == 1) {//$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IProject project = VelratorToolUtilities
				.getCurrentConfig(configuration).getOwner().getProject();
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.12") == 1//$NON-NLS-1$
				&& CCRLUtilities.hasCppNature(project)) {
			// For a single file, e.g. "util.c", the result is whatever isCppSource says about that
			// name; project-level configurations skip the file test and return true.
			if (configuration instanceof IResourceConfiguration) {
				return CCRLApplicationCalculatorUtilities
						.isCppSource(((IResourceConfiguration) configuration)
								.getPath().lastSegment());
			}
			return true;
		} else {
			return false;
		}
	}

}
