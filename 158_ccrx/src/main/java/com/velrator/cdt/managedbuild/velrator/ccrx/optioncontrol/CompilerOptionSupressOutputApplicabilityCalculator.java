/*
 * Makes an option depend on the outputPreprocessed boolean. The option is always visible, but it
 * is enabled and used on the command line only while that boolean is checked.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionSupressOutputApplicabilityCalculator implements IOptionApplicability{
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Visibility ignores the checked state, so the option stays shown while it is disabled.
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}
	
	/**
	 * Reads the outputPreprocessed option from the configuration. If its value cannot be read, the
	 * error is logged and false is returned, which disables the option and keeps it off the
	 * command line.
	 */
	private boolean isOptionValid(IBuildObject configuration){
		IOption outputReprocess = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputPreprocessed");
		try {
			return outputReprocess.getBooleanValue();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}
}
