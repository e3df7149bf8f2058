/*
 * Controls the linker no-message option. It is enabled only while the linker message option is
 * checked and no subcommand file is in use. It is emitted only when its string value is non-empty
 * and it is enabled. It is always visible.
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
 * Linker option no message
 * Linker option applicability calculator
 */
public class LinkerOptionNoMessageApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option){
		boolean isTurnOn;
		try {
			// Emitted when the option is enabled (message option checked, no subcommand file)
			// and the list is non-empty.
			isTurnOn = !(option.getStringValue().isEmpty()) && isOptionEnabled(configuration, holder, option);
			return isTurnOn;
		} catch (Exception e) {
			// Exceptions are logged and the option is left off the command line.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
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
		// The subcommand-file check is reached only when the message flag is on. Example: message
		// checked and no subcommand file gives true.
		if(isMessageChecked(configuration))
			if(CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig))
				return true;
		return false;
	}

	/**
	 * Reads the linker message flag, the same one whose checked state disables the unused-message
	 * option. A read failure is logged and treated as unchecked.
	 */
	private boolean isMessageChecked(IBuildObject configuration){
		IOption messageOpt;
		messageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.message"); //$NON-NLS-1$
		try {
			return messageOpt.getBooleanValue();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}
}
