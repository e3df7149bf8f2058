package com.velrator.cdt.managedbuild.re.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 *
 * Converts the hexadecimal stack usage limit entered by the user into decimal
 * and stores it in the decimal stack size option. The hex option itself is
 * never used on the command line.
 *
 *
 */
public class WarnStackUsageApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IConfiguration currentConfig = getConfiguration(configuration);

			// Per-file settings are written straight to the option; whole configurations go
			// through the build manager.
			boolean isPerFile = configuration instanceof IResourceConfiguration;

			// Get stack size option that receives the decimal value
			IOption stackOption = (holder)
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.debug.stackSizeInDecimal");
			// Get stack size in hex which contains user value
			String stkSizeValue = option.getStringValue().trim();
			// An empty hex value becomes an empty decimal string; text that is not hex throws and
			// is caught below.
			String decimalValue = hexToDecimal(stkSizeValue);

			// Example: a hex entry of "1F4" stores "500".
			if (isPerFile) {
				stackOption.setValue(decimalValue);
			} else {
				ManagedBuildManager.setOption(currentConfig, holder, stackOption, decimalValue);
			}
		} catch (Exception ex) {
			RGccMBPluginUtils.logException("Unable to set the stack usage limit", ex);
		}
		// Always false: the hex entry never goes on the command line, only its decimal copy does.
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
	 * Reads the value as base 16 into a long. Example: "FFFFFFFF" gives "4294967295".
	 */
	public String hexToDecimal(String value) {
		String convertedValue = "";
		if (!"".equals(value)) {
			long parsedValue = Long.parseLong(value, 16);
			convertedValue = Long.toString(parsedValue);
		}
		return convertedValue;
	}

}
