/*
 * Keeps a boolean converter option in step with the three separate output-form choices. On an
 * apply event it sets that option true when the hex, mot or bin form is checked and false when
 * none is. The value is written through the configuration's setOption for the given holder, so the
 * stored value follows the form options each time one of them is applied.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Handles -outputHexFile option
 */
public class ConverterOptionSeparatedFormValueHandler implements IManagedOptionValueHandler{
	
	/**
	 * To set the value of -outputHexFile option according to whether any of the hex, mot or bin form options is checked
	 */
	@Override
	public boolean handleValue(IBuildObject configuration,IHoldsOptions holder,IOption option,String extraArgument, int event) 
	{
		IConfiguration currentConfig =VelratorToolUtilities.getCurrentConfig(configuration);
		// Other events, a missing configuration, or a configuration without a toolchain are left
		// untouched and reported as not handled, before any option lookup.
		if(event != IManagedOptionValueHandler.EVENT_APPLY || currentConfig == null || VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) return false;
		
		IOption outputHexFileOpt = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile");
		
		try {
			// Example: hex unchecked, mot checked, bin unchecked gives true; all three unchecked
			// gives false.
			boolean isFormOptionChecked = CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig)
					|| CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig)
					|| CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig);
			currentConfig.setOption(holder, outputHexFileOpt, isFormOptionChecked);
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error handling value of separated -form option", e);
		}
		
		// True is returned even when setOption threw, because the exception is only logged.
		return true;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration,IHoldsOptions holder,IOption option,String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,IHoldsOptions holder,IOption option,	String extraArgument, String enumValue) {
		
		// No enumerated value is accepted by this handler.
		return false;
	}
	

}
