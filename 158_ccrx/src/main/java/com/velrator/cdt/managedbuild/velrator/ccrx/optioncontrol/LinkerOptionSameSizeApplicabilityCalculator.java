/*
 * Decides whether the linker's same-size option is enabled and put on the command line. Both
 * answers come from one private check, and the option stays visible at all times. The check reads
 * the linker optimize enum and the sameCode boolean, then asks a shared utility whether the
 * sub-command and output file type settings allow the option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionSameSizeApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use mirrors the enabled state, so a disabled option is never emitted.
		return isOptionValid(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * Both options are looked up on the passed build object, while the shared utility receives the
	 * resolved current configuration.
	 */
	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IOption optimizeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize");
		IOption sameCode = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.sameCode");
		try {
			String optimizeValue = optimizeOpt.getSelectedEnum();
			boolean sameCodeValue = sameCode.getBooleanValue();
			// Example: optimize set to custom with sameCode true gives true; optimize set to all
			// gives true whatever sameCode holds; any other optimize value gives false before the
			// utility is consulted.
			boolean checkOption = (("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom".equals(optimizeValue)) && sameCodeValue) || ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.all".equals(optimizeValue));
			if (checkOption && CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig)) {
				return true;
			}
		} catch (BuildException e) {
			// A failed option read is logged and falls through to false, which disables the option
			// and keeps it off the command line.
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
}
