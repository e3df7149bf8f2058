/*
 * Controls the user option byte value on the linker. The value is always visible. It is enabled
 * only for absolute-type projects whose userOptByte checkbox is checked. It goes on the command
 * line only when it is enabled and its text is not blank after trimming.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
* Applicability calculator for -userOptByte option
*/
public class LinkerOptionUserOptByteValueApplicabilityCalculator implements IOptionApplicability 
{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		try
		{
			// Blank text is trimmed before the empty test, so a value of "  " gives false even
			// when the option is enabled.
			if (isOptionEnabled(configuration, holder, option) && !option.getStringValue().trim().isEmpty())
			{
				return true;
			}
		} catch (Exception e) 
		{
			// Any exception, including one from getStringValue, is logged and gives false.
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}
	
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) 
	{
			// Visibility does not depend on version or project type; only enablement is gated.
			return true;
	}


	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) 
	{
		// Because of short-circuit evaluation, the checkbox is read only when the absolute type is
		// selected.
		if(CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration) && isUserOptByteChecked(configuration))
		{
			return true;
		}
		return false;
	}
	
    /**
	 * Check whether userOptByte checkbox is checked or not:
     */
	private boolean isUserOptByteChecked(IBuildObject configuration) {
		try {
			 // The checkbox is looked up by id through the configuration rather than the holder.
			 IOption userOptByteOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByte");
	  
			 return userOptByteOpt.getBooleanValue();
		}catch(Exception e)
		{
			// A failure to read the checkbox is logged and treated as unchecked.
			CCRLMBPluginUtils.logException("",e);
		}
		return false;
	}
}
