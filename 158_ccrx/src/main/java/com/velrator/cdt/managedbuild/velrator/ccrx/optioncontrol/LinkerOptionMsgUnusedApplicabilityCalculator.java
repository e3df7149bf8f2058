/*
 * Enables and emits the unused-message linker option only when the linker message option is
 * unchecked and no subcommand file is used. Both answers come from the same isOptionValid, so the
 * option is emitted exactly when it is enabled. It is always visible.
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
 * Linker option unused message
 * Linker option applicability calculator
 */
public class LinkerOptionMsgUnusedApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option){
		return isOptionValid(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}


	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The option is looked up through the current configuration rather than the build object
		// that was passed in.
		IOption suppressMessage = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.message"); //$NON-NLS-1$
		try {
			boolean suppressMessageValue = suppressMessage.getBooleanValue();
			// A checked message option invalidates this one.
			// LinkerOptionNoMessageApplicabilityCalculator requires the same flag to be checked
			// instead.
			if(suppressMessageValue)
				return false;
			if(!CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig)){
				return false;
			}
			return true;
		} catch (Exception e) {
			// Any failure is logged and makes the option invalid.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			return false;
		}
	}
}
