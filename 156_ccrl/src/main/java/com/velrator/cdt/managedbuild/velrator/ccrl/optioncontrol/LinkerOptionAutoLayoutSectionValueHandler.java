/*
 * Adjusts the linker section option when a boolean linker option is applied. handleValue reads the
 * device-name option and looks that device up under the Velrator_CCRL toolchain through the target
 * model service. It then passes the device to getDefaultValueOfStart, which takes the device's
 * STARt builder value as the default. With the flag off, an empty section is filled with that
 * default; with the flag on, a section that still equals it is cleared.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.projgen.model.ITargetXmiService;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.emf.common.util.EList;

import projgen.BuilderOptions;
import projgen.Device;

/**
 * Keeps the linker section option in step with the automatic section layout flag, using the START
 * default that the selected device lists under the "Velrator_CCRL" toolchain.
 */
public class LinkerOptionAutoLayoutSectionValueHandler implements IManagedOptionValueHandler
{

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
		int event)
	{
		boolean ret = false;
		// Only the apply event changes anything; every other event returns false at once.
		if (event != IManagedOptionValueHandler.EVENT_APPLY)
		{
			return ret;
		}

		try
		{
			//get the value of -dev option
			ITargetXmiService TargetXmiService = CCRLMBPluginUtils.getService(ITargetXmiService.class);
			IOption opt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
			String deviceName = opt.getStringValue();
			// A missing service or a null device name skips the update.
			if(TargetXmiService != null && deviceName !=null)
			{
				// A device unknown to the service comes back null and also leaves the section
				// untouched.
				Device d = TargetXmiService.findDevice("Velrator_CCRL", deviceName);
				if(d != null)
				{
					// Get the default START value
					getDefaultValueOfStart(d,configuration, holder, option);
				}
			}
		}
		catch (BuildException e)
		{
			CCRLMBPluginUtils.logException("", e);
		}
		// ret is never reassigned, so every path reports false.
		return ret;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument)
	{
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
		String enumValue)
	{
		return true;
	}

	void getDefaultValueOfStart(Device d, IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		EList<BuilderOptions> options = d.getBuilderOptions();
		for(BuilderOptions bOpt : options)
		{
			// The name match is exact and case-sensitive, and every matching entry is applied in
			// list order.
			if(!"STARt".equals(bOpt.getOptionName()))
			{
				continue;
			}
			String sValueDef = bOpt.getValue();
			IOption opt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.section");
			try
			{
				IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
				// With the flag off, only an empty section is filled, so an entered value
				// survives: with default D, an empty section becomes D, while a section holding E
				// stays E.
				if (false == option.getBooleanValue())
				{
					if(opt.getStringValue().isEmpty())
					{
						config.setOption(holder, opt, sValueDef);
					}
				}
				else
				{
					// With the flag on, the section is cleared only while it still equals D, so an
					// edited value is kept.
					if(sValueDef.equals(opt.getStringValue()))
					{
						config.setOption(holder, opt, "");
					}
				}
			}
			catch (BuildException e)
			{
				CCRLMBPluginUtils.logException("", e);
			}
		}
	}

}
