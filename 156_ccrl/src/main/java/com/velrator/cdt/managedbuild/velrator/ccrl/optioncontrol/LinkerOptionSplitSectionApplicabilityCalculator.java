/*
 * Decides whether the split-section linker option is shown, enabled and passed to the linker.
 * Visibility depends only on the toolchain version being v1.12 or later. Enablement and
 * command-line use both go through isOptionAvailable, which combines that version gate with other
 * values from the same configuration: the auto section layout checkbox, the dsp memory area
 * option, the absolute project type and the common tool's use-dev option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Applicability calculator for automatic layout using -split_section file and -auto_section_layout linker option
 */
public class LinkerOptionSplitSectionApplicabilityCalculator implements IOptionApplicability {

	/** 
	 * get isOptionEnabled
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The option argument is ignored; the holder is passed on because the dsp memory area
		// option's own calculator is asked with it.
		return isOptionAvailable(configuration, holder);
	}


	/** 
	 * get isOptionUsedInCommandLine
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Routing through isOptionEnabled keeps the command line in step with the UI, so a
		// disabled option is never passed to the linker.
		return isOptionEnabled(configuration, holder, option);
	}

	/** 
	 * get isOptionVisible
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only the result 1 makes the option visible; any other result hides it.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.12") == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Confirm the availability of options.
	 * Return true only if toolchain version is V1.12 or later, –auto_section_layout option is checked,
	 * -dsp_memory_area=faa is not select and project type is absolute type and Use file from development
	 */
	private boolean isOptionAvailable(IBuildObject configuration, IHoldsOptions holder) {
		// This is the same version gate as isOptionVisible, so a hidden option is also never
		// available.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.12") == 1) {
			IOption optionLayoutSectionAuto = VelratorToolUtilities.getOptionById(
					configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.autoSectionLayout");
			IOption dspMemoryAreaFaa = VelratorToolUtilities.getOptionById(
					configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.dspMemArea");
			ITool common = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
			// The use-dev option is looked up on the common tool by superclass id rather than on
			// the holder.
			IOption useDevOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");
			try {
				// A common tool without this option gives false instead of failing at
				// getBooleanValue below.
				if (useDevOpt == null) {
					return false;
				}
				// The dsp memory area blocks availability only when it is both enabled by its own
				// calculator and set to yesFAA; for example, enabled with yesFAA gives false,
				// while disabled with yesFAA gives true.
				boolean dspMemoryAreaFaaIsDisabledOrOtherThanYesFaa = !(dspMemoryAreaFaa
						.getApplicabilityCalculator().isOptionEnabled(
								configuration, holder, dspMemoryAreaFaa))
								|| !"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.dspMemArea.yesFAA"
								.equals(dspMemoryAreaFaa.getSelectedEnum());
				// case run option enable,return true
				if (optionLayoutSectionAuto.getBooleanValue()
						&& CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration)
						&& useDevOpt.getBooleanValue()
						&& dspMemoryAreaFaaIsDisabledOrOtherThanYesFaa) {
					// All four conditions must hold; if any one fails, control falls through to
					// the final false.
					return true;
				}
			} catch (BuildException e) {
				// A BuildException is logged and the method falls through to false, so a read
				// error leaves the option unavailable.
				CCRLMBPluginUtils.logException(
						"Error checking -auto_section_layout/-dsp_memory_area",
						e);
			}
		}
		return false;
	}
}
