/*
 * Controls a linker option whose command-line use depends on a companion message option, named by
 * the id given at construction. The option is enabled only when the current configuration is not
 * in sub-command-file mode. It is emitted when enabled and either its own boolean is off or the
 * companion's string is empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseLinkerOptionChangeMessageApplicabilityCalculator implements
		IOptionApplicability {
	/**
	 * Id of the companion option whose string value is read on each command-line check.
	 */
	private String optionId;

	public BaseLinkerOptionChangeMessageApplicabilityCalculator(
			String optionId) {
		this.optionId = optionId;
	}

	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		try {
			IOption messageOpt = VelratorToolUtilities.getOptionById(configuration,optionId);
            String noMessageVal = messageOpt.getStringValue();
            if((!option.getBooleanValue() || noMessageVal.isEmpty()) && isOptionValid(configuration))
            	return true;
            return false;
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); 
		}
		return true;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}
	private boolean isOptionValid(IBuildObject configuration){
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isNotSubCommandFile(currentConfig);
	}
}
