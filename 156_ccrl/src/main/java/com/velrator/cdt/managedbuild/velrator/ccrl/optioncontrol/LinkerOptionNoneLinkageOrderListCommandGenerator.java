/*
 * Produces the command text for the link-order list option. It finds the tool from the macro
 * substitutor, resolves that tool's current configuration, and hands the work to
 * CCRLLinkerOrderListValueSupportCalculator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.utilities.CCRLLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionNoneLinkageOrderListCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);

        // Built with false here, whereas the visibility refresh in
        // LinkerOptionNoneLinkageOrderListApplicabilityCalculator builds it with true.
        CCRLLinkerOrderListValueSupportCalculator supportCalculator = new CCRLLinkerOrderListValueSupportCalculator(config, false);

		// Both the option and the substitutor are passed through, so variable substitution happens
		// inside the support calculator.
		return supportCalculator.linkerLinkOrderListCommand(macroSubstitutor, option);
	}
}
