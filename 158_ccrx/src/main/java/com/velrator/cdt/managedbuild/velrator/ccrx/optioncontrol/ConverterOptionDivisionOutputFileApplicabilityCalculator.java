/*
 * Decides whether a converter division output file option is enabled and whether it reaches the
 * command line, and both questions get the same answer. Enablement first needs the sub-command and
 * output to be available for the holder. The option's base id then picks which output form must be
 * checked: the hex list needs the hex form, the binary list needs the binary form, and every other
 * id needs the Motorola form. The option is always visible.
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

public class ConverterOptionDivisionOutputFileApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Command-line use mirrors enablement, so a disabled division list never emits arguments.
		return this.isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// This gate runs before the id switch, so no form lookup happens when the converter output
		// is unavailable.
		boolean isSubCommandAndOutputAvail = CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(currentConfig, holder);
		if(!isSubCommandAndOutputAvail)
			return false;
		
		try{
			// The base id is compared ignoring case, so ids that differ only in letter case select
			// the same branch.
			String optionId = option.getBaseId();
			if(optionId.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile")){
				//hex option: enabled only if format is set to hex
				
				return CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig);
			}else if (optionId.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile")){
				//bin option: enabled only if format is set to bin
				return CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig);
			}else{
				//for the rest, only condition to enable is if Motorola format is set
				return CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig);
			}	
		}catch(Exception e){
			// Any exception while reading the id or the form, including a null id, is logged and
			// the option counts as disabled.
			CCRXMBPluginUtils.logException("Error checking enablement of division output file option", e);
			return false;
		}
		
	}
	
}
