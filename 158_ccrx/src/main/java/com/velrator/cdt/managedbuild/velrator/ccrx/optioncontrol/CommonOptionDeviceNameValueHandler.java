/*
 * Reacts to changes of the device-name option by keeping a device history in a separate storage
 * option and pushing device-derived settings into dependent options. Events other than apply go to
 * the history calculator and, except on load, may fill the FPU flag from the device database while
 * it is still empty. On apply with a new device, the name is stored, the float-instruction and ISA
 * options are set from the hasFpu and rxArchitecture options, and the ISA option's own value
 * handler is then run so that options depending on the ISA follow.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.cdt.managedbuild.velrator.ccrx.common.BaseValueStorageOptionApplicabilityCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ServiceCaller;

/**
 * Event handlers for changing values of device name of common option
 * 
 */
public class CommonOptionDeviceNameValueHandler implements IManagedOptionValueHandler
{

	/**
	 * handle value when changing value
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event)
	{
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IOption deviceHistory = VelratorToolUtilities.getOptionById(
				currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceHistory");
		// The history option's applicability calculator must be a
		// BaseValueStorageOptionApplicabilityCalculator, or this cast throws.
		BaseValueStorageOptionApplicabilityCalculator deviceHistoryCalculator = (BaseValueStorageOptionApplicabilityCalculator) deviceHistory
				.getApplicabilityCalculator();
		String[] storedDeviceName = deviceHistoryCalculator.getStoredData(deviceHistory);
		if (event != IManagedOptionValueHandler.EVENT_APPLY)
		{
			// Non-apply events only update the stored history and never reach the FPU or ISA logic
			// below.
			deviceHistoryCalculator.calculateValue(configuration, event, deviceHistory, option);
			if (event != IManagedOptionValueHandler.EVENT_LOAD)
			{
				// Skipped on load, so opening a project does not trigger a device database lookup.
				this.checkHasFPU(currentConfig);
			}
			return false;
		}
		// The last history entry is taken as the previously applied device, so the history must be
		// non-empty here. Applying the same name again returns false and leaves the dependent
		// options untouched.
		if(option.getValue().equals(storedDeviceName[storedDeviceName.length-1])){
			return false;
		}
		try
		{
			// The name is stored before the dependents are changed, so a later apply of the same
			// name stops at the check above.
			deviceHistoryCalculator.storeValue(configuration, deviceHistory, option.getValue().toString());
			IOption optionFPU = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns");
			
			IOption optionHasFPU = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasFpu");
			// hasFpu is compared as the strings TRUE and FALSE; any other value, including empty,
			// leaves floatIns as it is.
			if ("TRUE".equals(optionHasFPU.getValue().toString())) {
				//Set float instruction option to Yes
				optionFPU.setValue("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes");
			} else if ("FALSE".equals(optionHasFPU.getValue().toString())) {
				//Set float instruction option to No
				optionFPU.setValue("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no");
			}
			
			IOption optionIsa = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
			IOption optionRXArchitecture = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.rxArchitecture");
			
			// Only rxv3, rxv2 and rxv1 map to ISA values; for any other architecture the ISA keeps
			// its value, but its handler below still runs.
			if ("rxv3".equals(optionRXArchitecture.getValue())) {
				//Set ISA option to RXv3 Instruction Set Architecture
				optionIsa.setValue("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3");
			} else if ("rxv2".equals(optionRXArchitecture.getValue())) {
				//Set ISA option to RXv2 Instruction Set Architecture
				optionIsa.setValue("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2");
			} else if ("rxv1".equals(optionRXArchitecture.getValue())) {
				//Set ISA option to RXv1 Instruction Set Architecture
				optionIsa.setValue("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1");
			}
			
			// Runs the ISA handler with EVENT_APPLY and the ISA value as extraArgument, so
			// ISA-dependent settings follow the new selection.
			optionIsa.getValueHandler().handleValue(configuration, holder,  optionIsa, optionIsa.getValue().toString(), IManagedOptionValueHandler.EVENT_APPLY);
		}
		catch (BuildException e)
		{
			CCRXMBPluginUtils.logException("", e);
		}

		// True reports that the apply changed the dependent options, including when a
		// BuildException was logged.
		return true;
	}

	/**
	 * Return default value.
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument)
	{
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue)
	{
		// Every enum value is accepted.
		return true;
	}
	
	/**
	 * check if MCU has FPU
	 * 
	 * @param currentConfig
	 */
	private void checkHasFPU(IConfiguration currentConfig){
		IOption optionHasFPU = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasFpu");
		// A non-empty hasFpu means device information is already present, so no lookup is made.
		if(!optionHasFPU.getValue().toString().isEmpty()){
			return;
		}
		IOption deviceNameOption = VelratorToolUtilities.getOptionById(
				currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
		String deviceName = deviceNameOption.getValue().toString();
		// Without a device name there is nothing to look up.
		if(deviceName == null || deviceName.isEmpty()){
			return;
		}
		// A one-element array lets the lambda hand back its result, because locals captured by a
		// lambda must be effectively final.
		final IDeviceConfiguration[] deviceConfig = new IDeviceConfiguration[1];
        // callOnce runs the lambda only if an IDeviceDataService is available; otherwise
        // deviceConfig[0] stays null and nothing is updated.
        ServiceCaller.callOnce(CCRXMBPluginUtils.class,IDeviceDataService.class, service -> {
            try {
                service.getDeviceConfiguration(deviceName)
                    .ifPresent(devConfig -> {
                    	deviceConfig[0] = devConfig;
                    });
            } catch (CoreException e) {
                // A lookup failure is logged and leaves deviceConfig[0] null.
                ILog.of(CommonOptionDeviceNameValueHandler.class)
                    .error("Error getting device configuration", e);
            }
        });

        if(deviceConfig[0]!=null) {
        	// The device configuration that was found is written into the configuration's options
        	// under the common base id.
        	CCRXMBPluginUtils.updateDeviceInfo(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.base.common",deviceConfig[0]);
        }
	}

}
