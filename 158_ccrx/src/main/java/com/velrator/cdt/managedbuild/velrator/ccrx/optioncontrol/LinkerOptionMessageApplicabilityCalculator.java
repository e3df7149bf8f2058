/*
 * Controls the linker message option. The option is always visible and is enabled only when no
 * subcommand file is in use. It goes on the command line when it is unchecked or the no-message
 * string is empty, and again only without a subcommand file.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Linker option message
 * Linker option applicability calculator
 */
public class LinkerOptionMessageApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option){
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IOption noMessageOpt;
		try {
			noMessageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noMessage"); //$NON-NLS-1$
			String noMessageVal = noMessageOpt.getStringValue();
			// Example: option checked and noMessage non-empty gives false. Option unchecked gives
			// true, provided no subcommand file is used.
			if(option.getBooleanValue() == false || noMessageVal.isEmpty())
				if(CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig))
					return true;
			return false;
		} catch (Exception e) {
			// Any exception, including one from reading the no-message value, is logged and the
			// option is kept on the command line.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			return true;
		}
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// Enabled state depends only on whether a subcommand file is in use, not on the option's
		// own value.
		return (CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig));
	}
}
