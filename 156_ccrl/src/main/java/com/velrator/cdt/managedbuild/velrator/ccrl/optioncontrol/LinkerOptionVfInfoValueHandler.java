package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Handle linker -vfinfo option.
 * only sets Rebuild state for the common tool to true if current option is YES
 */
public class LinkerOptionVfInfoValueHandler implements IManagedOptionValueHandler 
{
	/**
	 * Sets Rebuild state for the common tool to true if current option is YES
	 */
	@Override
	public boolean handleValue(IBuildObject configuration,IHoldsOptions holder,
			IOption option, String extraArgument, int event) 
	{
		// Only the apply event is acted on.
		if (event != IManagedOptionValueHandler.EVENT_APPLY) 
		{
			return false;
		}
		try {
			// when option -vfInfo equal yes, set rebuild state of common tool for true
			if("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes".equals(option.getSelectedEnum()))
			{
				// Only yes marks the common tool for rebuild; other values leave its rebuild state
				// unchanged.
				IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
				ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
				commonTool.setRebuildState(true);
			}
		} catch (BuildException e) 
		{
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	} 
	
	/**
	 * Never reported as default.
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument) 
	{
		return false;
	}

	/**
	 * All enum values are accepted.
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) 
	{
		return true;
	}
}
