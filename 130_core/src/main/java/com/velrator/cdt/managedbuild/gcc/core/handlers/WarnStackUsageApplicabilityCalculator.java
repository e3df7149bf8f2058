/*
 * Keeps a decimal copy of the hex stack usage limit. Whenever the hex option is asked whether it
 * belongs on the command line, its trimmed text is converted from base 16 and written into the
 * companion decimal option. False is then returned, so the hex option itself is left off the
 * command line.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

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
 *  This class determines the applicability of
 *  ( -Wstack-usage ) Warn if stack usage is larger than this number of bytes.
 *  
 *
 */ 
public class WarnStackUsageApplicabilityCalculator extends AbstractHandler implements IOptionApplicability  { 
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) { 
		IConfiguration currentConfig = null;
		IOption stackOption = null;
		String str;
		try { 
			currentConfig = getConfiguration(configuration);
			// Per-file resource configurations get the value set directly on the option; otherwise
			// ManagedBuildManager.setOption applies it through the configuration.
			boolean isPerFile = (configuration instanceof IResourceConfiguration);

			// Change the value as decimal
			stackOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.debug.stackSizeInDecimal"); //$NON-NLS-1$

			// Trimming is needed because Long.parseLong rejects surrounding whitespace.
			String stkSizeValue =option.getStringValue().trim();
			str = hexToDecimal(stkSizeValue);
			
			if(isPerFile)
			{
				stackOption.setValue(str);
			} else
				ManagedBuildManager.setOption(currentConfig,holder ,stackOption, str); 
		}catch(Exception ex) { 
			RGccMBPluginUtils.logException("Unable to set the stack usage limit", ex);    //$NON-NLS-1$
		} 
		return  false; 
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
	 * "1F4" gives "500", and "" gives "", because the empty check avoids a NumberFormatException.
	 * More than 16 hex digits, or anything above 7FFFFFFFFFFFFFFF, overflows long and throws.
	 */
	public String hexToDecimal(String value) {
		
		long parsedValue; 
		String convertedValue = "";  //$NON-NLS-1$
	
		if (!"".equals(value)) { //$NON-NLS-1$
			parsedValue = Long.parseLong(value, 16);
			convertedValue = Long.toString(parsedValue);
	    }
		return convertedValue;
	}
}
