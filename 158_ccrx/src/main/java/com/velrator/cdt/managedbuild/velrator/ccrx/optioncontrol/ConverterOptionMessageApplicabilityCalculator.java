/*
 * Controls a converter message option that is always visible. It is enabled only while the current
 * configuration reports the converter sub-command, the output and an unchecked same-message
 * setting as available. Command-line use adds one rule: when this option is checked and the
 * no-message option holds a non-empty string, this option is dropped from the command. Errors
 * during that decision are logged, and the option then stays on the command line.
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

public class ConverterOptionMessageApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		try{
			//not used in command if this option is checked and the no-message option already has a value
			IOption messageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.noMessage");
			// A null string makes the isEmpty call below throw, and the catch handles it.
			String noMessageVal = messageOpt.getStringValue();
			if(option.getBooleanValue() && !noMessageVal.isEmpty())
				return false;
			return this.isOptionValid(configuration);
		}catch(Exception e){
			CCRXMBPluginUtils.logException("", e);
			// Unlike enablement, a failure here keeps the option on the command line.
			return true;
		}
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return this.isOptionValid(configuration);
	}
	
	/**
	 * Shared by enablement and by the non-conflicting path of command-line use, so the two agree
	 * when no-message is empty.
	 */
	private boolean isOptionValid(IBuildObject configuration){
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isSubCommandConverterOutputAndUncheckedSameMessageAvailable(currentConfig);
	}

}
