package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * This class determines the applicability of the section anchors option.
 * It forces the option on and disables it, if the -fno-common option is turned on.
 *
 */
public class SectionAnchorsApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		IOption fnoCommon = null;
		IConfiguration currentConfig = getConfiguration(configuration);

		// fnoCommon is dereferenced without a null check, so the holder must define the nocommon
		// option.
		fnoCommon = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.common.nocommon");
		
		try {
			// While -fno-common is off, the section anchors option stays editable.
			if (!fnoCommon.getBooleanValue())
			{
				return true;
			}
			//This handles the scenario when user checks the fno-common option in the UI
			ManagedBuildManager.setOption(currentConfig, holder, option, true);
			return false;
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		// Reached only after a BuildException; the option is left enabled.
		return true;
	}
}
