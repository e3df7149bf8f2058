/*
 * Mirrors a hexadecimal stack-usage option into a decimal sibling option each time the build asks
 * whether the option belongs on the command line. isOptionUsedInCommandLine parses the option's
 * trimmed text as base 16 through hexToDecimal and writes the result into the holder's
 * stackSizeInDecimal option, then returns false so the hex option itself stays off the command
 * line; any exception is logged, not thrown.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class WarnStackUsageApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IConfiguration currentConfig = getConfiguration(configuration);
			boolean perFile = false;
			String newValue = "";
			// A resource configuration means per-file settings, so the value is set straight on
			// the option instead of through ManagedBuildManager for the whole configuration.
			if (configuration instanceof IResourceConfiguration) {
				perFile = true;
			}
			IOption stkSizeOption = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.debug.stackSizeInDecimal");  //$NON-NLS-1$
			String stkSizeValue = option.getStringValue().trim();
			newValue = hexToDecimal(stkSizeValue);
			if (perFile) {
				stkSizeOption.setValue(newValue);
			} else {
				ManagedBuildManager.setOption(currentConfig, holder, stkSizeOption,
						newValue);
			}

		}catch (Exception e){
			RGccMBPluginUtils.logException("Unable to set the stack usage limit", e);  //$NON-NLS-1$
		}
		// Returned even after a failed conversion, so the hex form is never passed to the tool.
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	/**
	 * Converts base 16 to base 10 text, for example "1F" gives "31" and "ff" gives "255"; an empty
	 * input gives an empty result, while non-hex text throws NumberFormatException.
	 */
	public String hexToDecimal(String hexSize) {

		String sizeInDecimal = ""; //$NON-NLS-1$
		if (!"".equals(hexSize)) { //$NON-NLS-1$
			long decSize = Long.parseLong(hexSize, 16);
			sizeInDecimal = Long.toString(decSize);
		}
		return sizeInDecimal;
	}
}
