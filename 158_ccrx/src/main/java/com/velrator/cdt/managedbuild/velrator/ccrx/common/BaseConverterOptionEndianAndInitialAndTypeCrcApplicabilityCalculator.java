/*
 * Applicability rules for converter options that depend on CRC output. These options are visible
 * from toolchain v2.04.00 on and are never put on the command line through this class. They are
 * enabled only when all of the following hold: the converter subcommand and output are available,
 * a supported output format is checked, the CRC checkbox is on, and both the CRC output address
 * and the CRC target list are filled in. The accepted formats depend on the version: hex, mot or
 * bin from v3.00.00, and only hex or mot from v2.04.00.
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

public class BaseConverterOptionEndianAndInitialAndTypeCrcApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Visible only when the version comparison against v2.04.00 returns 1.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v2.04.00") == 1)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Whether these options are used is never reported as true here.
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The v3.00.00 branch must be tested first, because a v3 toolchain also satisfies the
		// v2.04.00 comparison and would otherwise be refused bin output. For example, a v3 project
		// with only bin checked is enabled here but would fail the hex/mot test below.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.00.00") == 1) {
			if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& isConverterOutputHexMotBin(currentConfig)
					&& isCrcCheckBoxSelected(configuration)
					&& areCrcAddressAndCrcTargetNotEmpty(configuration))
			{
				return true;
			}
			return false;
		} else if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.04.00") == 1) {
			if (CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
					&& isConverterOutputHexMot(currentConfig)
					&& isCrcCheckBoxSelected(configuration)
					&& areCrcAddressAndCrcTargetNotEmpty(configuration))
			{
				return true;
			}
			return false;
		}

		// Toolchains older than v2.04.00 keep these options disabled.
		return false;
	}
	/**
	 * If reading the CRC checkbox fails, the error is logged and the box counts as unchecked,
	 * which disables the option.
	 */
	private boolean isCrcCheckBoxSelected(IBuildObject configuration) {
		IOption converterCRCOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption");
		try
		{
			return converterCRCOption.getBooleanValue();
		}
		catch(BuildException e)
		{
			CCRXMBPluginUtils.logException("Error when getting crc option value", e);
			return false;
		}
	}

	/**
	 * If reading the address fails, the error is logged and the address is reported as not empty,
	 * so the failure alone does not disable the option.
	 */
	private boolean isCrcAddressEmpty(IBuildObject configuration)
	{
		IOption crcOutputAddressOpt = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput");
		try
		{
			return VelratorToolUtilities.isStringNullOrEmpty(crcOutputAddressOpt.getStringValue());
		}
		catch(BuildException e)
		{
			CCRXMBPluginUtils.logException("Error when getting crc address option value", e);
			return false;
		}
	}

	/**
	 * The target is a string list; a failed read is logged and reported as not empty, the same way
	 * as the address.
	 */
	private boolean isCrcTargetEmpty(IBuildObject configuration)
	{
		IOption crcTargetOpt = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget");
		try
		{
			return VelratorToolUtilities.isStringListNullOrEmpty(crcTargetOpt.getStringListValue());
		}
		catch(BuildException e)
		{
			CCRXMBPluginUtils.logException("Error when getting crc target option value", e);
			return false;
		}
	}

	/**
	 * Accepts any one of the hex, mot or bin converter formats.
	 */
	private boolean isConverterOutputHexMotBin(IConfiguration currentConfig) {
		if(CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig) ||
				CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig) ||
				CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig))
		{
			return true;
		}
		return false;
	}

	private boolean isConverterOutputHexMot(IConfiguration currentConfig) {
		if(CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig) ||
				CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig))
		{
			return true;
		}
		return false;
	}

	private boolean areCrcAddressAndCrcTargetNotEmpty(IBuildObject configuration)
	{
		if(!isCrcAddressEmpty(configuration) && !isCrcTargetEmpty(configuration))
		{
			return true;
		}

		return false;
	}

}
