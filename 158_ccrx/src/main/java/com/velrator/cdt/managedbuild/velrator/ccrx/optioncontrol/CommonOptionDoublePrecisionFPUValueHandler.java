/*
 * Handles apply of the double-precision FPU checkbox. First it re-runs the double-size option's
 * value handler. Then, when the configuration has a toolchain, the box is checked and the device
 * supports an FPU, it switches the float-instruction option to yes. Every other event returns
 * false at once.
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
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

/**
 * Event handlers for changing values of Enable Double-Precision FPU option
 *
 */
public class CommonOptionDoublePrecisionFPUValueHandler implements IManagedOptionValueHandler
{

	/**
	 * handle value when changing value
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event)
	{
		if(event != IManagedOptionValueHandler.EVENT_APPLY) {
            return false;
        }
		// The double-size option is disabled while this option is enabled and checked, so its
		// handler is re-run with the same event and argument after each change.
		IOption dblSizeOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doubleSize");
		
		if(dblSizeOption != null)
		{
			IManagedOptionValueHandler dblSizeValueHandler = dblSizeOption.getValueHandler();
			if(dblSizeValueHandler != null)
			{
				dblSizeValueHandler.handleValue(configuration, holder, dblSizeOption, extraArgument, event);
			}
		}

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// With no configuration or no toolchain it returns false, but only after the double-size
		// handler above has already run.
		if( currentConfig == null ||
				VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
		    return false;
		}
		try
		{
			// Unchecking the box does not reset the float-instruction option.
			if (option.getBooleanValue()) {
				IOption fpu = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns");
				IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(currentConfig);
				if (CCRXApplicationCalculatorUtilities.
						hasDeviceSupportedFPU(currentConfig)) {
					// The value is written through the configuration's resource info for this
					// holder; if the device has no FPU, floatIns is left unchanged.
					resource.setOption(holder, fpu, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes");
				}
			}
			// Returns true whether or not floatIns changed.
			return true;
		}
		catch (BuildException e)
		{
			String err = "Error getting value from option " + option.getName();
			CCRXMBPluginUtils.logException(err, e);
		}

		// Reached only when reading the checkbox value throws.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument)
	{
		return false;
	}

	/**
	 * Return whether the value is appropriate for this option.
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue)
	{
		// Every enum value is accepted.
		return true;
	}

}
