package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * 
 * To set enable double - precision option
 * 
 */
public class CommonOptionDoublePrecisionFPUApplicationCalculator implements IOptionApplicability
{
	/**
	 * determine whether option is used in command line
	 * 
	 * @param configuration
	 *            the IBuildObject
	 * @param holder
	 *            the option holder (tool)
	 * @param option
	 *            the IOption instance to check
	 * @return true if the option is used in command line
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option)
	{
		// The option reaches the command line exactly when it is enabled.
		return isOptionEnabled(configuration, holder, option);
	}
	
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Visible only when the toolchain is v3.1 or later.
        if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.1")== 1){
            return true;
        }
        return false;
    }

	/**
	 * @param configuration
	 *            the IBuildObject
	 * @param holder
	 *            the option holder (tool)
	 * @param option
	 *            The IOption reference whose status needs to be checked.
	 * @return true if the option is enabled, false if not
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder,
			IOption option)
	{
		//If the option is not visible, it is not enabled either.
	    if(!isOptionVisible(configuration, holder, option)) {
            return false;
        }
		// The ISA option is taken from the holder, while the device name is read from the
		// configuration.
		IOption isa = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
		try
		{
			IConfiguration currentConfig =VelratorToolUtilities.getCurrentConfig(configuration);
			IOption deviceOption = VelratorToolUtilities.getOptionById(currentConfig, 
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
			String deviceString = deviceOption.getStringValue();
			if (deviceString == null) {
	   			return false;
	   		}
			
			// All three conditions must hold: the device attributes exist, the device reports a
			// double-precision FPU, and ISA is RXv3. A null hasDpFpu counts as no FPU.
			if(CCRXUtilities.getBuilderOptionsAttributes(deviceString) != null && CCRXUtilities.getBuilderOptionsAttributes(deviceString).getHasDpFpu() != null
			 && CCRXUtilities.getBuilderOptionsAttributes(deviceString).getHasDpFpu() && isa.getValue().toString().equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3")){
				return true;
			}
			return false;
		}
		catch (BuildException e)
		{
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

}
