/*
 * Decides whether the linker's automatic section layout option is shown, enabled and put on the
 * command line. Visibility depends only on the toolchain version check against AVAIABLE_VERSION.
 * Enabling and emission both go through isAvailable, which also needs the linker form option set
 * to its absolute entry and the common tool's use-device flag set to true. A BuildException during
 * those lookups is logged and counts as unavailable.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Automatic section layout option.
 * Only supported when -form is absolute and the device option is used.
 *
 */
public class LinkerOptionAutoSectionLayoutApplicabilityCalculator implements
	IOptionApplicability
{

	// This option is available in CCRL v1.01
	private static final String AVAIABLE_VERSION = "v1.01";

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
		IOption option)
	{
		// Uses the same test as enabling, so the option is emitted exactly when it is enabled.
		return isAvailable(configuration);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder,
		IOption option)
	{
		// Only a comparison result of exactly 1 counts as this version or later; any other result
		// hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				AVAIABLE_VERSION) != 1)
			return false;
		else
			return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder,
		IOption option)
	{
		return isAvailable(configuration);
	}

	private boolean isAvailable(IBuildObject configuration)
	{
		try{
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			IOption opt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
			ITool common = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
			IOption useDevOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");
			// If either option is absent, the layout option is unavailable rather than failing on
			// the later reads.
			if(opt == null || useDevOpt == null)
			{
				return false;
			}
			// The version test is repeated here, so a toolchain too old to show the option also
			// never enables or emits it.
			boolean b_ret = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				AVAIABLE_VERSION) == 1;
			if(b_ret == true)
			{
				// Both conditions must hold: the absolute form with the device flag off, or
				// another form with the flag on, returns false.
				if("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute".equals(opt.getSelectedEnum())
					&& useDevOpt.getBooleanValue())
				{
					return true;
				}
			}
		}
		catch(BuildException e)
		{
			// The failure is logged and the method falls through to false.
			CCRLMBPluginUtils.logException("Error when getting value for device option", e);
		}
		return false;
	}

}
