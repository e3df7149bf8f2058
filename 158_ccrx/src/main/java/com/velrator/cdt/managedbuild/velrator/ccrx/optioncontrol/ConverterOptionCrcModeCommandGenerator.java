/*
 * Builds the converter's CRC argument from the selected mode plus the CRC output address and
 * target range options of the same tool. The tool is recovered from the macro substitutor. An
 * empty string is returned when the object is not an ITool, when the none mode is selected, or
 * when reading a value fails, so nothing is added. Otherwise the pieces are joined as
 * -crc=address=targets, followed by the mode's command text.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionCrcModeCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		// retrieve current tool via macro substitutor
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

		if (object instanceof ITool) {
			// retrieve other option
			IOption outputAddress = ((ITool)object)
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput"); //$NON-NLS-1$
			IOption targetRange = ((ITool)object)
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget"); //$NON-NLS-1$
			try {
				// The none check comes first, so the sibling options are not read when CRC is
				// switched off.
				if ("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.none" //$NON-NLS-1$
						.equals(option.getSelectedEnum())) {
					return ""; //$NON-NLS-1$
				}
				String command = option.getCommand(option.getSelectedEnum());
				String outputAddressValue = outputAddress.getStringValue();
				String[] targetRangeValue = targetRange.getStringListValue();
				String targetValue = getTargetRangeValue(targetRangeValue);
				// Example: address "1000" and targets ["0-FF","100-1FF"] give
				// "-crc=1000=0-FF,100-1FF" followed by the selected enum's command; with an empty
				// address the "1000=" part is left out.
				return !outputAddressValue.isEmpty()
						? "-crc=" + outputAddressValue + "=" + targetValue //$NON-NLS-1$ //$NON-NLS-2$
								+ command
						: "-crc=" + targetValue + command; //$NON-NLS-1$
				}
			catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}

		return ""; //$NON-NLS-1$
	}
	/**
	 * Appends a comma after every entry and then cuts the last character, so ["A","B"] becomes
	 * "A,B," and then "A,B".
	 */
	private String getTargetRangeValue(String[] targets) {

		StringBuilder targetValue = new StringBuilder();
		for (String value : targets) {
			targetValue.append(value + ","); //$NON-NLS-1$
		}
		return targetValue.substring(0, targetValue.length()-1);
	}
}
