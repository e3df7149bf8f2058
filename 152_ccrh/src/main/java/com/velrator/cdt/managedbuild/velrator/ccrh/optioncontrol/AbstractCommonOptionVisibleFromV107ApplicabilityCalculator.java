/*
 * Base for the applicability of CCRH options that exist only from toolchain v1.07. An option is
 * visible when the version check against v1.07 returns 1. It is enabled, and so put on the command
 * line, only when it is also visible and the subclass's isEnableConditionSatisfied holds.
 * isControlFlowIntegrityOptUsed is a shared condition for subclasses. It reads the compiler's
 * control-flow-integrity choice and, where that choice defers to the linker, the linker's cfi
 * flag.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public abstract class AbstractCommonOptionVisibleFromV107ApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean ret = false;
		if (this.isOptionVisible(configuration, holder, option)) {
			if (isEnableConditionSatisfied(configuration)) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// This uses the same test as isOptionEnabled, so an option that is not enabled never
		// reaches the command line.
		return isOptionEnabled(configuration, holder, option);
	}	

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean ret = false;
		// Only a result of exactly 1 makes the option visible; any other result hides it.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Check the condition to determine whether option is enabled or disabled
	 * @param configuration the build object of the option
	 * @return true if the option is enabled
	 */
	protected abstract boolean isEnableConditionSatisfied(IBuildObject configuration);
	
	/**
	 * Check whether Control Flow Integrity option is used or not
	 * @param configuration the build object of the option
	 * @return true if Control Flow Integrity is used
	 */
	protected boolean isControlFlowIntegrityOptUsed(IBuildObject configuration) {
		boolean result = false;
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
			IOption controlFlowIntegrity = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity");
			String selectedEnum = controlFlowIntegrity.getSelectedEnum();
			// Only the dependLinker choice, compared ignoring case, defers to the linker's cfi
			// checkbox. Any other selection, including null, counts as used.
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity.dependLinker".equalsIgnoreCase(selectedEnum)) {
				ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
				IOption cfi = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cfi");
				if (cfi.getBooleanValue()) {
					result = true;
				}
			} else {
				result = true;
			}
		} catch (BuildException e) {
			// A BuildException from reading either option is logged and leaves the result false.
			CCRHMBPluginUtils.logException("Error checking wheter Compiler -control_flow_integrity ise used or not", e);
		}
		return result;
	}
}
