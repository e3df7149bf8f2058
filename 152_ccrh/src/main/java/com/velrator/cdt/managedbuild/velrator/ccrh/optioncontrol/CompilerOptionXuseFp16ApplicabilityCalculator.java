/*
 * Decides whether -Xuse_fp16 appears and takes effect. It is visible from v1.05. Enablement reads
 * four settings: strict-standard mode from the compiler tool, the CPU from the common tool, and
 * the float and rounding modes from the compiler tool, and all four must allow it. Command-line
 * use follows enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Applicability calculator for -Xuse_fp16 option
 */
public class CompilerOptionXuseFp16ApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.05")
				== 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Same version gate as visibility, so a hidden option can never be enabled.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.05") != 1) {
				return false;	// Only for 1.05 and later
			}
			// If -strict_std is checked, this option is disabled.
			ITool compilerTool = VelratorToolUtilities.getToolBySuperClassId(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
			IOption strictStdOpt = compilerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.strictStd");
			// A missing strict-standard option counts as checked, which disables the option.
			boolean isStrictStdOptUnchecked = strictStdOpt != null && !strictStdOpt.getBooleanValue();

			// If  CPU option - "-cpu=G3K"  (Cannot select combination of "-cpu=G3K" with "-use_fp16")
			ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.common");
			IOption xCpuOpt = commonTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu");
			// The CPU is compared case-insensitively; a missing CPU option also disables the
			// option.
			boolean isNotG3K = xCpuOpt != null
					&& !"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3k".equalsIgnoreCase(xCpuOpt.getSelectedEnum());

			// Requires FPU instructions (-Xfloat=FpuInstructions)
			IOption xFloatOpt = compilerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat");
			boolean isFpuInstructions = xFloatOpt != null && "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat.FpuInstructions"
					.equalsIgnoreCase(xFloatOpt.getSelectedEnum());

			// If  Real-number operation (Round) > Select rounding mode (-round=nearest)
			IOption xRoundOpt = compilerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround");
			boolean isNearestValues = xRoundOpt != null && "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround.nearest"
					.equalsIgnoreCase(xRoundOpt.getSelectedEnum());

			// If all conditions are true, return true;
			if (isStrictStdOptUnchecked && isNotG3K && isFpuInstructions && isNearestValues) {
				return true;
			}
			return false;
		}
		catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting enablement of -Xuse_fp16 option", e);
			// Any failure, such as a missing compiler or common tool, is logged and leaves the
			// option disabled.
			return false;
		}
	}
}
