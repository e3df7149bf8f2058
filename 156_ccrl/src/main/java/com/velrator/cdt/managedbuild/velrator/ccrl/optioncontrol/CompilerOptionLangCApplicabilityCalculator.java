/*
 * Decides visibility and enablement for the option that makes a C++ compiler compile as C. It is
 * visible once the toolchain compares as v1.06 or later. It is enabled under the same version
 * condition, except that on a file-level resource configuration it is also disabled for files that
 * isCppSource identifies as C++ sources. Command-line use equals enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

/**
 * This is to determine whether Change C++ compile to C compile option is used or not.
 *
 */
public class CompilerOptionLangCApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use mirrors enablement, so the flag is emitted only when the option is
		// enabled.
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only a return value of 1 from the version comparison counts as v1.06 or later.
		int isMatchOrLater = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.06");

		if (isMatchOrLater == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean isCCRLv106orLater = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.06") == 1;

		// For a file-level configuration, the file name, which is the last path segment, decides
		// applicability.
		if (configuration instanceof IResourceConfiguration) {
			boolean isCppSource = CCRLApplicationCalculatorUtilities.isCppSource(((IResourceConfiguration)configuration).getPath().lastSegment());
			// The option is enabled only when the toolchain is new enough and the file is not
			// classified as C++ source. For example, a file that isCppSource accepts disables the
			// option even on v1.06 or later.
			if (isCCRLv106orLater && !isCppSource) {
				return true;
			}
			return false;
		}
		// At project level, only the toolchain version matters.
		return isCCRLv106orLater;
	}

}
