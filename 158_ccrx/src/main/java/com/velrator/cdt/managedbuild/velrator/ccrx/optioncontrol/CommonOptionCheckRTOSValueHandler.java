/*
 * Fills this option from a value stored in the project node when defaults are restored, and
 * otherwise does nothing. All three methods return false, whatever the input.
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

/**
 * Event handlers for changing values of check RTOS option
 *
 */
public class CommonOptionCheckRTOSValueHandler implements IManagedOptionValueHandler
{
	/**
	 * When defaults are restored, set the option to the value stored in the project node
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event)
	{

		// Only EVENT_SETDEFAULT does any work; every other event falls through to return false.
		if (event == IManagedOptionValueHandler.EVENT_SETDEFAULT)
		{
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			// The stored value is looked up by the option's base id and the plugin id string, in
			// the project that owns the current configuration.
			String defaultValue = VelratorBuildUtilities.getValueFromPGNode(config.getOwner().getProject(),
					option.getBaseId(), "com.velrator.cdt.managedbuild.velrator.ccrx");
			try
			{
				// Any failure is caught and logged with an empty message, and the option keeps its
				// previous value.
				config.setOption(holder, option, defaultValue);
			}
			catch (Exception e)
			{
				CCRXMBPluginUtils.logException("", e);
			}
		}
		// Returns false even when the default value was written.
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
		// Answers false for every enum value.
		return false;
	}

}
