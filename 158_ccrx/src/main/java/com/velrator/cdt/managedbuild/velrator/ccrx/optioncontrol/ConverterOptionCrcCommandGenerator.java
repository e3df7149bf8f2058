/*
 * Builds one converter argument shaped -crc=[address=]target[/type][(initial)]:endian from five
 * converter options. These options are read from the build object found behind the macro
 * substitutor. The address, type and initial parts are added only when non-empty, while target and
 * endian are always appended. getBuildCommandForInitValue blanks the initial value when it equals
 * the value matched for the selected CRC type, so that part is then left out.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionCrcCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject configuration = context.getOptionContextData().getParent();

		StringBuilder commandBuilder = new StringBuilder();

		commandBuilder.append("-crc=");
		String crcAddressCommand = VelratorToolUtilities.getOptionValue(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput");
		if (!VelratorToolUtilities.isStringNullOrEmpty(crcAddressCommand)) {
			// The address is trimmed and joined to the target with "=", so " 1FFC " with target
			// "0-1FFB" gives -crc=1FFC=0-1FFB.
			commandBuilder.append(crcAddressCommand.trim()).append("=");
		}

		String crcTargetCommand = VelratorToolUtilities.getOptionValue(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget");
		commandBuilder.append(crcTargetCommand);

		String crcTypeCommand = VelratorToolUtilities.getOptionValue(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType");
		if (!crcTypeCommand.isEmpty()) {
			commandBuilder.append("/").append(crcTypeCommand);
		}

		String crcInitCommand = getBuildCommandForInitValue(configuration);
		if (!VelratorToolUtilities.isStringNullOrEmpty(crcInitCommand)) {
			commandBuilder.append("(").append(crcInitCommand.trim()).append(")");
		}

		String crcEndianCommand = VelratorToolUtilities.getOptionValue(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian");
		// The endian value always follows a colon; with empty type and initial parts and endian
		// value E, the example above ends as -crc=1FFC=0-1FFB:E.
		commandBuilder.append(":").append(crcEndianCommand);;

		return commandBuilder.toString();
	}

	/**
	 * Generates command for initial value option
	 * @param configuration Active build config
	 * @return Return converter option build command String
	 */
	private String getBuildCommandForInitValue(IBuildObject configuration) {
		String initValueCommand = VelratorToolUtilities.getOptionValue(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcInitialValue");

		try {
			IOption crcType = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType");
			String crcTypeId = crcType.getSelectedEnum();
			// The switch keys on the selected enum id, not on the type value appended above.
			// Comparisons ignore case but not spaces, so " FFFF " is kept. A null enum id makes
			// the switch throw, which is logged and leaves the raw initial value.
			switch (crcTypeId) {
				case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.sentMSB":
					initValueCommand =  ("5".equalsIgnoreCase(initValueCommand)) ? "" : initValueCommand;
					break;
				case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.32Ethernet":
					// Both the 0x-prefixed and bare forms match in any case, so "0xffffffff" is
					// dropped while "0x0FFFFFFFF" is kept.
					boolean isMaxVal32Ethernet = "0xFFFFFFFF".equalsIgnoreCase(initValueCommand) ||
							"FFFFFFFF".equalsIgnoreCase(initValueCommand);
					initValueCommand = (isMaxVal32Ethernet) ? "" : initValueCommand;
					break;
				case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccitt":
					boolean isMaxValCCITT = "0xFFFF".equalsIgnoreCase(initValueCommand) ||
							"FFFF".equalsIgnoreCase(initValueCommand);
					initValueCommand = (isMaxValCCITT) ? "" : initValueCommand;
					break;
				default:
					// Any other enum id drops only the exact text "0"; "00" or "0x0" is still
					// emitted.
					initValueCommand = ("0".equalsIgnoreCase(initValueCommand)) ? "" : initValueCommand;
					break;
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}

		return initValueCommand;
	}
}
