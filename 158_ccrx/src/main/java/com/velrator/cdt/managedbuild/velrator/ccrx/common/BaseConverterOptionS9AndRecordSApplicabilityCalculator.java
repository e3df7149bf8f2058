/*
 * Applicability for converter options tied to Motorola output. These options are always visible.
 * They are enabled and used on the command line only when the converter subcommand and output are
 * available and the mot format is checked. The option and holder arguments are ignored, so every
 * option using this class shares the same state.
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

public class BaseConverterOptionS9AndRecordSApplicabilityCalculator implements IOptionApplicability {
	public BaseConverterOptionS9AndRecordSApplicabilityCalculator()
	{

	}


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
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
	 * Any exception while checking is logged and treated as not valid, which disables the option
	 * and keeps it off the command line.
	 */
	private boolean isOptionValid(IBuildObject configuration) {



		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);


			if( CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)&&
					CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig))
				{
				return true;
				}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}

		return false;
	}

}
