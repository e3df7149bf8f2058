package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * @brief This class use generate command line
 */
public class ConverterOptionCRCCommandGenerator
		implements IOptionCommandGenerator {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator#
	 * generateCommand(org.eclipse.cdt.managedbuilder.core.IOption,
	 * org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor)
	 */
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities
				.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// Every lookup below goes through this parent object, not through the option passed in.
		IBuildObject configuration = context.getOptionContextData().getParent();
		
		StringBuilder commandBuilder = new StringBuilder();
		commandBuilder.append("-crc=");

		String crcAddressCommand = VelratorToolUtilities.getOptionValue(
				configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address");
		// The address and its "=" are added only when the value is non-empty, and only the address
		// is trimmed.
		if (!VelratorToolUtilities.isStringNullOrEmpty(crcAddressCommand)) {
			commandBuilder.append(crcAddressCommand.trim()).append("=");
		}

		String crcTargetCommand = VelratorToolUtilities.getOptionValue(
				configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.target");

		// The target is appended unconditionally, right after "-crc=" or the address part.
		commandBuilder.append(crcTargetCommand);

		String crcTypeCommand = VelratorToolUtilities.getOptionValue(
				configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type");

		// The slash and type value appear only when the type text is non-empty.
		if (!crcTypeCommand.isEmpty()) {
			commandBuilder.append("/").append(crcTypeCommand);
		}

		// The helper removes the type's default initial value, so a default init adds no
		// parentheses.
		String crcInitCommand = getBuildCommandForInitValue(configuration);
		if (!VelratorToolUtilities.isStringNullOrEmpty(crcInitCommand)) {
			commandBuilder.append("(").append(crcInitCommand.trim()).append(")");
		}

		String crcEndianCommand = VelratorToolUtilities.getOptionValue(
				configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian");
		// The colon is added even when the endian value is empty.
		commandBuilder.append(":").append(crcEndianCommand);

		return commandBuilder.toString();
	}

	/**
	 * Returns the initial-value text, or an empty string when it equals the default for the
	 * selected CRC type. Comparisons ignore case but not surrounding spaces, so " 0xFFFF" is kept.
	 */
	private String getBuildCommandForInitValue(IBuildObject configuration) {

		String initValueCommand = VelratorToolUtilities.getOptionValue(
				configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.initValue");

		try {
			IOption crcType = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type");
			String crcTypeValue = crcType.getSelectedEnum();

			// The default initial value of each CRC type is left out of the command
			switch (crcTypeValue) {

				case "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccitt" : {

					// The value is accepted with or without the 0x prefix. For example, "0xffff"
					// becomes empty while "0x1234" is kept.
					boolean maxValCCITT = (("0xFFFF")
							.equalsIgnoreCase(initValueCommand))
							|| (("FFFF").equalsIgnoreCase(initValueCommand));

					initValueCommand = maxValCCITT ? "" : initValueCommand;
				}
				break;

				case "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.32Ethernet" : {

					// Both the eight-digit form and its 0x-prefixed form count as the default
					// here.
					boolean maxVal32Ethernet = (("0xFFFFFFFF")
							.equalsIgnoreCase(initValueCommand))
							|| (("FFFFFFFF").equalsIgnoreCase(initValueCommand));

					initValueCommand = maxVal32Ethernet ? "" : initValueCommand;
				}
				break;

				case "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.sentMSB" : {

					// Only the exact text "5" is dropped. "0x5" is still passed through.
					initValueCommand = ("5").equalsIgnoreCase(initValueCommand)
							? ""
							: initValueCommand;
				}
				break;

				default :
					// Any other type, including an unrecognized enum id, treats "0" as the
					// default. "0x0" is kept.
					initValueCommand = ("0")
							.equalsIgnoreCase(initValueCommand) ? ""
									: initValueCommand;
					break;
			}

		} catch (Exception e) {
			// On any exception, such as a missing type option, the value is returned unfiltered as
			// first read.
			CCRLMBPluginUtils.logException("", e);
		}

		return initValueCommand;
	}
}
