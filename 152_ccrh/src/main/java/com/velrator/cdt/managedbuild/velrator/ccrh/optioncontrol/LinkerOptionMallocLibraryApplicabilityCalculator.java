/*
 * Decides how the malloc-library linker option behaves in the build settings. It is visible only
 * when the toolchain version check returns 1. It is enabled only in a non-library project that
 * also passes that check and has the linker's standard-library boolean option set. It is never
 * reported as used in the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/***
 * Applicability Calculator for Linker Library option 'Check memory smashing on releasing memory (-library)'
 * 
 */
public class LinkerOptionMallocLibraryApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.04") == 1) { // malloc library is available from v1.04
            return true;
        }
        return false;
    }
	
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Library projects and older toolchains fall straight through to false. The linker
			// tool and its standard-library option are looked up only after both checks pass.
			if (!CCRHUtilities.isLibraryProject(configuration)
					&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.04") == 1) {
				ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
				IOption standardLibOpt = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.standardLibrary");
				return standardLibOpt.getBooleanValue();
			}
		} catch (Exception e) {
			// A failed lookup or value read is logged, and the option is treated as disabled.
			CCRHMBPluginUtils.logException("Error getting enablement of " + option + " option", e);
		}
		return false;
	}
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		return false;
	}
}
