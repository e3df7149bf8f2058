package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.utilities.CCRXLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * It calculate the command for the Linker link order ListView
 */
public class LinkerOptionNoneLinkageOrderListCommandGenerator implements IOptionCommandGenerator {
	/** 
	 * Calculate the command for the Linker ListView
	 * @param option the IOption Object
	 * @param macroSubstitutor the IVariableSubstitutor Object
	 * @return the command String object
	 *  */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		// The false flag is passed for the none-linkage order list; the command text itself comes
		// from the calculator.
		CCRXLinkerOrderListValueSupportCalculator supportCalculator = new CCRXLinkerOrderListValueSupportCalculator(config, false);
		// Both the option and the substitutor are handed on, so the calculator reads the values it
		// renders.
		return supportCalculator.linkerLinkOrderListCommand(macroSubstitutor,option);
	}

}
