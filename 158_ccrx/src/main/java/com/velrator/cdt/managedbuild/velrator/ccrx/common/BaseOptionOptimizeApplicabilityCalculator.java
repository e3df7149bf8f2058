/*
 * Decides when an option tied to the linker's optimize setting applies. The option is visible and
 * is never written to the command line by this calculator. It is enabled only when the optimize
 * option's selected enum is the custom value and the current configuration allows the subcommand
 * and output file type.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability calculator for optimize(optlnk) option .
 */
public class BaseOptionOptimizeApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returning false keeps this option out of the command line that is generated from option
		// values.
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

		// The optimize option is looked up on the same holder, and its selection gates this
		// option.
		IOption optimizeType = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize");
		try {
			String value = optimizeType.getSelectedEnum();
			// Both conditions must hold. A BuildException while reading the enum is logged and
			// gives false.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom".equals(value)
					&& CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig)) {
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}

		return false;
	}

}
