/*
 * Decides whether the linker HIDE option is enabled. The option is enabled whenever the absolute
 * output type is selected. Otherwise it depends on whether the compiler and assembler use the
 * Goptimize setting. Each tool's choice is checked by isGoptimizeNotUsed, and the "depend on
 * linker" choice defers to the linker's optimize option from the holder. The option is always
 * visible, and it appears on the command line exactly when it is enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Control option HIDE
 *
 */
public class LinkerOptionHideApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The absolute type alone is enough, and it skips the Goptimize checks entirely.
		if (CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration)) {
			return true;
		}
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// Both the compiler and the assembler must report Goptimize as unused. If either one uses
		// it, the option is disabled.
		if (isGoptimizeNotUsed(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize", holder)
				&& isGoptimizeNotUsed(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler",
						"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize", holder)) {
			return true;
		}
		return false;
	}

	/**
	 * Use for control the visible of option
	 *
	 * @param configuration
	 * @param holder
	 * @param option
	 * @return
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visibility does not depend on any setting.
		return true;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}

	/**
	 * Condition of if option is not use in project
	 *
	 * @param config
	 * @param toolId
	 * @param goptimizeId
	 * @param linker
	 * @return
	 */
	private boolean isGoptimizeNotUsed(IConfiguration config, String toolId, String goptimizeId, IHoldsOptions linker) {
		// The result starts as "not used". Any enum value not matched below, and any read failure,
		// leaves it true.
		boolean result = true;
		ITool tool = VelratorToolUtilities.getToolBySuperClassId(config, toolId);
		IOption goptimizeOpt = tool.getOptionBySuperClassId(goptimizeId);
		try {
			// The switch holds both the compiler and the assembler enum IDs, so one method serves
			// either tool.
			switch (goptimizeOpt.getSelectedEnum()) {
			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize.yes":
			case "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize.yes":
				// An explicit "yes" means Goptimize is in use.
				result = false;
				break;

			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize.no":
			case "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize.no":
				// An explicit "no" keeps the default true.
				break;

			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize.dependLinker":
			case "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize.dependLinker":
				// The linker optimize option is read from the holder passed in, not looked up from
				// the configuration. The tool counts as unused only when that option is set to no
				// optimization, compared ignoring case.
				IOption linkerOptimizeOpt = linker
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
				result = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize"
						.equalsIgnoreCase(linkerOptimizeOpt.getSelectedEnum());
				break;

			default:
				break;
			}
		} catch (BuildException e) {
			// The message includes the option object's string form, and the result keeps whatever
			// value it had before the failure.
			CCRLMBPluginUtils.logException("Error getting value of " + goptimizeOpt + " option", e);
		}
		return result;
	}
}
