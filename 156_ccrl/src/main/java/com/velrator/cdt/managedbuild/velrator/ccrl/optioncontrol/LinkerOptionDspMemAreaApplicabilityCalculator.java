/*
 * Decides whether the -dsp_memory_area linker option is shown, enabled and emitted. It is visible
 * from toolchain v1.12 on. It is enabled, and therefore used on the command line, only for
 * non-library projects whose common tool has hasFaa reading TRUE and useDevOpt checked. Both
 * common-tool options are looked up again on every enablement query.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 *
 *  Class for controlling applicability of -dsp_memory_area option
 *
 */
public class LinkerOptionDspMemAreaApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use mirrors enablement exactly, so a disabled option never reaches the
		// linker.
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// visible in v1.12 onwards
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.12")
				== 1){
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		if (isAvailable(configuration)) {
			try {
				IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
				// get options useDevOpt and hasFaa from the common tool
				ITool common = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
				// A missing common tool, or either missing option, disables the option instead of
				// throwing.
				if (common == null) return false;
				IOption useDevOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");
				IOption hasFaaOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasFaa");
				if (hasFaaOpt == null || useDevOpt == null) return false;
				// Visibility is checked again so the option stays disabled below v1.12. hasFaa is
				// compared as a string ignoring case, so true or True passes, while any other
				// value, including null, fails.
				if (isOptionVisible(configuration, holder, option) &&
						"TRUE".equalsIgnoreCase(hasFaaOpt.getStringValue()) &&
							useDevOpt.getBooleanValue()){
					return true;
				} else {
					return false;
				}
			}
			catch (BuildException e) {
				CCRLMBPluginUtils.logException("Error when getting value for option hasFAA",e);
				return false;
			}
		}
		return false;
	}

	private boolean isAvailable(IBuildObject configuration){
		return ! CCRLUtilities.isLibProject(configuration);
	}

}
