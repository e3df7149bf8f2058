/*
 * Enables a -show sub-option only when the linker's -form option selects the sysLib or userLib
 * enumeration and the custom -show mode is in use. It is always visible and never placed on the
 * command line directly.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionShowSectionApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		
		// - check condition option -form
		IOption formOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
		
		try {
			// The selected enum id is compared case-insensitively against the two full value ids,
			// so any other form choice leaves the option disabled.
			String formEnum = formOpt.getSelectedEnum();
			if((formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.sysLib") 
					|| formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.userLib")))
			{
				if(CCRLApplicationCalculatorUtilities.isLinkerOptionShowCustomUsed(configuration)){
					return true;
				}
			}
		} catch (BuildException e) {
			// A BuildException while reading the selection is logged with an empty message and
			// disables the option.
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
		return false;
	}
}
