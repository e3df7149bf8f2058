/*
 * Controls the end-record converter option. It is visible only when the toolchain version matches
 * or is later than v2.07.00. It is enabled and used on the command line only when
 * isOptionAvailable holds, which needs the converter sub-command output to be available, the
 * Motorola form to be checked and the same version test to pass. Errors in that check are logged
 * and make the option unavailable.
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

public class ConverterOptionEndRecordApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Uses the same predicate as enablement, so the option is emitted exactly when it is
		// enabled.
		return this.isOptionAvailable(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only a result of 1 counts as match-or-later; any other result hides the option.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.07.00") == 1)
					return true;
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return this.isOptionAvailable(configuration);
	}
	
	public boolean isOptionAvailable(IBuildObject configuration){
		try{
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			// The && chain short-circuits, so the version comparison runs only after both the
			// output and form checks pass.
			if(CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig) &&
					CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig) &&
					VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.07.00") == 1)
				return true;
			else
				return false;
		}catch(Exception e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
		
	}

}
