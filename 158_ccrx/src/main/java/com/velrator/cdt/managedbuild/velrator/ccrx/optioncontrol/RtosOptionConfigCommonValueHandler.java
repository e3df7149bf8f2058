/*
 * Sets the default value of RTOS configuration options from the project's project-generation data.
 * The value is taken only when a set-default event arrives. Every callback returns false, so no
 * value is ever reported as default or as an appropriate enum value by this handler.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class RtosOptionConfigCommonValueHandler implements IManagedOptionValueHandler
{
	public RtosOptionConfigCommonValueHandler()
	{

	}

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event)
	{
		// Events other than set-default are ignored and leave the option unchanged.
		if (IManagedOptionValueHandler.EVENT_SETDEFAULT == event)
		{
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);

			// The default is looked up in the project-generation node under the option's base id
			// and this toolchain id, then written into the current configuration.
			String defaultValue = VelratorBuildUtilities.getValueFromPGNode(
					config.getOwner().getProject(), option.getBaseId(),
					"com.velrator.cdt.managedbuild.velrator.ccrx"); //$NON-NLS-1$
			
			try
			{
				// A failure to set the option is logged and the handler still returns false.
				config.setOption(holder, option, defaultValue);
			} catch (Exception e)
			{
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument) {
		// Always false, so no value of this option counts as its default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, String enumValue) {
		return false;
	}


}
