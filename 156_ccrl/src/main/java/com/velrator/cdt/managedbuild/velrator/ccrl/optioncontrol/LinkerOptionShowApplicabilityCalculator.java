package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * The Class control applicability of -show option
 * 
 */
public class LinkerOptionShowApplicabilityCalculator implements
		IOptionApplicability {

	/**
	 * Controls the -show option, which is active only while the -list option is checked.
	 */
	public LinkerOptionShowApplicabilityCalculator() {
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// -show option is used to call sub option (-show=option)
		return isOptionAvailable(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Option -show is visible
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionAvailable(configuration);
	}
	
	/**
	 * The -show option and its sub options are available only when option -list is checked
	 * 
	 * @param configuration
	 * @return boolean True/False Available
	 */
	private boolean isOptionAvailable(IBuildObject configuration){
		try {
			// A missing -list option would throw a NullPointerException here, because only
			// BuildException is caught.
			IOption listOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.list");

			// Option -list is checked
			if (listOpt.getBooleanValue()) {
				return true;
			}
		} catch (BuildException e) {
			// On a read failure, -show and its sub options count as unavailable.
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}
}
