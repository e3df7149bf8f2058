/*
 * Controls the text option that holds message numbers for the change-message-info setting. It is
 * always visible and is enabled only while the change-message-info checkbox is checked. It is used
 * on the command line only when that checkbox is checked and its own trimmed text is not empty.
 * Together with the checkbox's calculator, this ensures only one of the two options is emitted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

/**
 * @brief	Controller class for change message info number option
 */

public class CompilerOptionChangeMessageInfoNumApplicabilityCalculator implements IOptionApplicability
{
	
	/**
	 * Constructor
	 */
    public CompilerOptionChangeMessageInfoNumApplicabilityCalculator()	
    {
    	//Constructor
    }

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		try {
			// get relevant resource and performs trim string (without trailing/leading whitespaces).
			IResourceInfo config = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
			// Side effect: the trimmed text is written back into the configuration's resource info
			// on every query, so " 123 " is stored as "123".
			config.setOption(holder, option, option.getStringValue().trim());
			// if relevant option button is checked and this String value is not empty -> return true
			if(isOptionAvailable(configuration) && !option.getStringValue().trim().isEmpty()){
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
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
		return isOptionAvailable(configuration);
	}

	
	/**
	 * The checkbox is looked up by id across the configuration; any failure, including the
	 * checkbox being absent, is logged and counts as unchecked.
	 */
	private boolean isOptionAvailable(IBuildObject configuration) {
        try{
        	IOption changeMsgOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageInfo");
        	return changeMsgOpt.getBooleanValue();
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			return false;
		} 
    }
	
}
