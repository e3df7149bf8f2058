/*
 * Controls the linker option that lists message numbers changed to information. It is enabled only
 * when the changeMessage flag is checked and no subcommand file is used. It is emitted only when
 * its string value is non-empty and it is enabled. Visibility is never restricted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Linker option message number (information)
 * Linker option applicability calculator
 */
public class LinkerOptionMessageNumberInformApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option){
		boolean isTurnOn;
		try {
			// An empty value gives false immediately. Example: a non-empty value, changeMessage
			// checked and no subcommand file gives true.
			isTurnOn = !(option.getStringValue().isEmpty()) && isOptionEnabled(configuration, holder,option);
			return isTurnOn;
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			// Exceptions from reading the value or computing enablement are logged and the option
			// is not emitted.
			return false;
		}
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The subcommand-file check runs only when the changeMessage flag is on.
		if(isMessageChecked(configuration))
			if(CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig))
				return true;
		return false;
	}

	/**
	 * Reads the changeMessage flag. A failed read is logged and treated as unchecked.
	 */
	private boolean isMessageChecked(IBuildObject configuration){
		IOption messageOpt;
		messageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessage"); //$NON-NLS-1$
		try {
			return messageOpt.getBooleanValue();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}
}
