/*
 * Turns the linker CPU address list into command text when the memory type option is user specify.
 * It returns an empty string otherwise, or when an option read fails. The list entries are merged
 * by mergeCommandForStringListOptions and then stripped of hexadecimal markers by
 * removePrefixSuffixAddress.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerCpuAddressCommandGenerator implements IOptionCommandGenerator {
	/**
	 * Generate command for command "CPU Address" of linker
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());

		IOption cmbSection = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType");
		try {
			String valueOpt = cmbSection.getSelectedEnum();
			//Only apply command for CPU Address if option "Memory type" is "User specify"
			if (!"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.userSpecify".equals(valueOpt))
				return "";

			String optionID = option.getBaseId();
			// An empty separator is used unless the option's base id is one of the two dsp ids,
			// which get a single space.
			String separator = "";
			if (optionID.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.define")
					|| optionID.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.incDir")) {
				separator = " ";
			}

			return removePrefixSuffixAddress(
					VelratorToolUtilities.mergeCommandForStringListOptions(config, option, separator, false, false));
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return "";
		}
	}

	/**
	 * Remove hexadecimal prefixes and suffixes from the memory addresses
	 * @param command
	 * @return
	 */
	private String removePrefixSuffixAddress(String command) {

		// Each marker is removed everywhere in the string, not just at the start of an address;
		// for example 0x1000 becomes 1000 and H'FF becomes FF.
		String memoryAddress = command;
		if (!memoryAddress.isEmpty()) {
			if (memoryAddress.contains("0x")) {
				memoryAddress = memoryAddress.replaceAll("0x", "");
			}
			if (memoryAddress.contains("0X")) {
				memoryAddress = memoryAddress.replaceAll("0X", "");
			}
			if (memoryAddress.contains("H'")) {
				memoryAddress = memoryAddress.replaceAll("H'", "");
			}
			// H' is removed before the lone H so its apostrophe goes with it; any remaining H,
			// including one inside an address, is then dropped, so 1000H becomes 1000.
			if (memoryAddress.contains("H")) {
				memoryAddress = memoryAddress.replaceAll("H", "");
			}
			if (memoryAddress.contains("h'")) {
				memoryAddress = memoryAddress.replaceAll("h'", "");
			}
			// Same order for lower case: h' first, then every h.
			if (memoryAddress.contains("h")) {
				memoryAddress = memoryAddress.replaceAll("h", "");
			}
		}
		return memoryAddress;
	}

}
