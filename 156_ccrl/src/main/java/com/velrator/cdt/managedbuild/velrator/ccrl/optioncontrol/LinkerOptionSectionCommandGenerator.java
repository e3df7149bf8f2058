/*
 * Builds the linker -start flag from the Section string option of the tool being processed; for
 * example, a value of "A,B" gives "-start=A,B". The option's own applicability calculator must
 * report it enabled, and a missing calculator counts as enabled. A blank value, a build object
 * that is not a tool, or any exception gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for the linker option Section.
 */
public class LinkerOptionSectionCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = "";
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// Only a tool can be cast to the holder needed to find the option. Any other object,
		// including null, returns an empty command.
		if (object instanceof ITool) {
			try {
				IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
				// The Section option is re-read from the tool instead of using the option
				// argument.
				IOption section = ((IHoldsOptions) object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.section");
				IOptionApplicability appCalc = section.getApplicabilityCalculator();
				// Enablement is checked against the current configuration, not against the tool
				// object.
				boolean isAvailable = appCalc != null ? appCalc.isOptionEnabled(config, (IHoldsOptions) object, section) : true;
				// isBlank also rejects values that are only whitespace, so such a value produces
				// no flag.
				if (!section.getStringValue().isBlank() && isAvailable) {
					command = "-start=" + section.getStringValue();
				}
			} catch (Exception e) {
				CCRLMBPluginUtils.logException("", e);
			}
		}
		return command;
	}
}
