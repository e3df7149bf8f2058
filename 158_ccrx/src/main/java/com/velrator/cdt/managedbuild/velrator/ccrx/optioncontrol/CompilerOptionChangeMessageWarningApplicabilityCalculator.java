/*
 * Decides whether the change-message-warning checkbox is written as a bare flag. It is always
 * visible and enabled. It reaches the command line only when it is checked and the companion
 * warning-number text option is blank after trimming; when numbers are given, the number option's
 * calculator emits that option instead.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * @brief	Controller class for change message warning option
 */

public class CompilerOptionChangeMessageWarningApplicabilityCalculator implements IOptionApplicability
{
	
	/**
	 * Constructor
	 */
    public CompilerOptionChangeMessageWarningApplicabilityCalculator()	
    {
    	//Constructor
    }

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		try {
			// if option button is checked and string value from text filed is empty -> return true
			IOption changeMsgValueOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageWarningNum");
			// Leading and trailing spaces are ignored, so a value made only of spaces counts as
			// empty.
			String changeMsgValue = changeMsgValueOpt.getStringValue().trim();
			if(option.getBooleanValue() && changeMsgValue.isEmpty()){
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any exception, including one caused by a missing companion option, is logged and
			// keeps the flag off the command line.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			return false;
		} 
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		return true;
	}

	
	
}
