/*
 * Decides whether the converter's space option is enabled and written to the command line; it is
 * always visible. Both decisions share isOptionValid, which needs the converter output sub-command
 * to be available and then either an enabled, non-empty division-output option or a used
 * fix-record-length-and-align option. That second test asks the other option's own applicability
 * calculator, so this option follows that calculator's rules. Any exception during the checks is
 * logged and treated as not applicable.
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
import org.eclipse.cdt.managedbuilder.core.ITool;

public class ConverterOptionSpaceApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		return isOptionValid(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,IHoldsOptions holder,IOption option) {
		return isOptionValid(configuration, holder);
	}
	
	/**
	 *  -space option is valid only when the converter output is available and either
	 *  - one of the 3 division output options is enabled and not empty or
	 *  - -fix_record_length_and_align option is used
	 *  
	 * @param configuration
	 * @param holder
	 * @return true or false
	 */
     public boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder)
	{
		try {
				IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
				// The three division-output options are tested in turn with short-circuit OR, so
				// later ones are not queried once one succeeds; example: divisionOutput empty but
				// divisionOutputHexFile enabled with a value gives true.
				boolean isDivisionOutputConditionSatisfied = CCRXApplicationCalculatorUtilities.isDivisionOutputOptionsEnabledandNotEmpty(
						configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput") ||
						CCRXApplicationCalculatorUtilities.isDivisionOutputOptionsEnabledandNotEmpty(
						configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile") ||
						CCRXApplicationCalculatorUtilities.isDivisionOutputOptionsEnabledandNotEmpty(
						configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile");
				// Output availability gates everything: when it is false the result is false
				// whatever the division outcome, and the fix-record check is not evaluated.
				if ((CCRXApplicationCalculatorUtilities.isSubCommandAndConverterOutputAvailable(currentConfig)) 
						&& (isDivisionOutputConditionSatisfied || isFixRecordLengthAndAlignUsed(currentConfig))){
					return true;
				}		
				return false;
	} catch (Exception e) {
		CCRXMBPluginUtils.logException( "", e);	
	}
	return false;
}
	
	// Checks whether -fix_record_length_and_align option is enabled and has a value
	private boolean isFixRecordLengthAndAlignUsed(IConfiguration currentConfig) {
		try {
			ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
			IOption option = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.value");
			// The option's own applicability calculator decides whether it is enabled, so a value
			// left in a disabled option does not count.
			IOptionApplicability optionApplicability = option.getApplicabilityCalculator();
			if (optionApplicability.isOptionEnabled(currentConfig, converter, option)) {
				// isBlank treats a whitespace-only value as unused, so a value of two spaces gives
				// false.
				if (!option.getStringValue().isBlank()) {
					return true;
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error checking whether -fix_record_length_and_align is used or not", e);
		}
		return false;
	}
}
