/*
 * Applicability shared by the Motorola byte-count option and the other options that use this
 * class, told apart by base id. The byte-count option is visible only when the v2.08 version
 * comparison returns 1, while the other options are always visible. An option is enabled only when
 * it is visible, the converter subcommand and output are available, and the matching format is
 * checked: mot for byte count, hex for the rest. Command-line use follows enablement exactly.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseConverterOptionRecordHAndByteCountApplicabilityCalculator implements IOptionApplicability {

	public BaseConverterOptionRecordHAndByteCountApplicabilityCalculator()
	{

	}


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Delegating to isOptionEnabled means a disabled or hidden option never reaches the
		// command line.
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean isVisible=true;
		if(option.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCountMOT"))
		{
			isVisible=VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v2.08") == 1;
		}
		return isVisible;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean isEnable=false;
		// A hidden option is always disabled, so an old toolchain never emits the byte-count
		// option.
		if(isOptionVisible(configuration, holder, option))
		{
			isEnable=checkOptionIsValid(configuration, option);
		}
		return isEnable;
	}


	private boolean checkOptionIsValid(IBuildObject configuration, IOption option) {

		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			if(option.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCountMOT"))
			{
				//option: Byte count (only for Motorola S-type).
				if( CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
						&&CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig))
				{
					return true;
				}
			}else
			{
				//option: Output Record H(Intel HEX):
				if(CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)
						&& CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig))
				{
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception is logged and makes the option disabled.
			CCRXMBPluginUtils.logException("", e);
		}

		return false;
	}

}
