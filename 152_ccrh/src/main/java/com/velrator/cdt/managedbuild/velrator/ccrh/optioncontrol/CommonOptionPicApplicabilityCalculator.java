/*
 * Makes an option visible from toolchain v1.07 on and enables it only when the compiler tool's map
 * option has its no value selected. Enablement first requires visibility. It then goes from the
 * build object to the current configuration, finds the compiler tool by superclass id and reads
 * the map option's selected enum. Command-line use mirrors enablement, so the flag is emitted
 * exactly when the option is enabled. A missing compiler tool or map option, or a BuildException
 * while reading it, yields false.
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

/**
 * Class is responsible for toggling OFF-OFF state of -pic option through calculating enablement.
 */
public class CommonOptionPicApplicabilityCalculator implements IOptionApplicability {

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Checked first so that older toolchains skip the tool and option lookup entirely.
		if (!this.isOptionVisible(configuration, holder, option)) {
			return false;
		}
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
		if (compiler != null) {
			IOption mapOption = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map");
			if (mapOption != null) {
				try {
					// Exact, case-sensitive comparison of the selected enum id; any other map
					// value disables this option.
					return "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.no".equals(mapOption.getSelectedEnum());
				} catch (BuildException e) {
					CCRHMBPluginUtils.logException("Error getting value of " + mapOption + " option", e);
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEnabled(configuration, holder, option);
	}
}
