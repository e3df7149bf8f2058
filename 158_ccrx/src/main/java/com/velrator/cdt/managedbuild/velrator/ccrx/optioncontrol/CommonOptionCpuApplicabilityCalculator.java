package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * To control options enabled or disabled based on dependence on ISA option of common tab   
 *
 */
public class CommonOptionCpuApplicabilityCalculator implements IOptionApplicability
{
	/**
	 * determine whether option is used in command line
	 * @param configuration the IBuildObject
	 * @param holder the option holder (tool)
	 * @param option the IOption instance to check
	 * @return true if the option is used in command line
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{		
		return this.isOptionValid(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// The option stays visible in every case; only its use and editability follow the ISA
		// rule.
		return true;
	}

	/**
	 * @param configuration the IBuildObject
	 * @param holder the option holder (tool)
	 * @param option The IOption reference whose status needs to be checked.
	 * @return true if the option is enabled, false if not
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return this.isOptionValid(configuration);
	}
	
	/**
	 * @param instructionOption The IOption
	 * @return true if ISA = dependent on microcontroller
	 */
	private boolean isIsaOptionAvailable(IOption instructionOption){
		try
		{
			if(instructionOption == null){
				return false;
			}
			String instructionValue = instructionOption.getSelectedEnum();
			return "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller".equals(instructionValue);
		}
		catch (BuildException e)
		{
			CCRXMBPluginUtils.logException("", e);
			// A read failure makes the option inapplicable instead of propagating.
			return false;
		}
	}

	/**
	 * @param configuration
	 * @return true if the toolchain is not v2.1 or later, or ISA = dependent on microcontroller
	 */
	private boolean isOptionValid(IBuildObject configuration)
	{
		// A result of 0 means the toolchain is older than v2.1; there the option always applies,
		// whatever the ISA setting.
		int versionCmp = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.1");
		if(versionCmp == 0){
			return true;
		}
		// From v2.1 on, the option applies only while ISA is "dependent on microcontroller"; a
		// missing ISA option counts as not applicable.
		IOption instructionOption = VelratorToolUtilities.getOptionById(
				configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
		return this.isIsaOptionAvailable(instructionOption);
	}
}
