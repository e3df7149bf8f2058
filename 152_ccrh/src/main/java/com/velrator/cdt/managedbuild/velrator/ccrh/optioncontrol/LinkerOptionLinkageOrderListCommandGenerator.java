/*
 * Hands generation of the linker link-order list command to
 * CCRHLinkerOrderListValueSupportCalculator. The calculator is built for the configuration
 * resolved from the tool behind the macro substitutor. The whole command text, including an empty
 * result, comes from that calculator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate command option for the Linker link order list option
 * 
 */
public class LinkerOptionLinkageOrderListCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		
		// A new calculator is created on every call with false as its second argument, so no
		// calculator instance is shared between generations.
		CCRHLinkerOrderListValueSupportCalculator supportCalculator = new CCRHLinkerOrderListValueSupportCalculator(config, false);
		return supportCalculator.linkerLinkOrderListCommand(macroSubstitutor, option);
	}

}
