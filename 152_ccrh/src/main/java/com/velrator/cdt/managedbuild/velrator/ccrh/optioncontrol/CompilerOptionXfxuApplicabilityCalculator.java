/*
 * Controls the -Xfxu option. It is shown only when the toolchain version comparison against
 * "v2.00" returns 1. It is enabled only when, in addition, the common tool exists and its hasFxu
 * boolean option is set. Command-line use follows enablement, so the switch is emitted only when
 * hasFxu is on for a qualifying toolchain.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionXfxuApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		try {
			
			// The version is checked first, so no tool lookup happens for other toolchain
			// versions.
			if ( VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") != 1 )
			{
				return false;
			}
			
			// The flag lives on the shared common tool, found by its superclass id, not on the
			// holder passed in.
			ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.common");
			// A missing common tool or a missing hasFxu option disables the option instead of
			// throwing.
			if (commonTool == null) {
				return false;
			}

			IOption hasFxuOpt = commonTool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.hasFxu");
			if (hasFxuOpt == null) {
				return false;
			}
			
			return hasFxuOpt.getBooleanValue();

		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting enablement of -Xfxu option", e);
		}

		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		return this.isOptionEnabled(configuration, holder, option);
	}
	
	/**
	 * Uses only the version check and ignores hasFxu, so the option can be visible yet disabled.
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		if ( VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1 )
		{
			return true;
		}
		
		return false;
	}
}
