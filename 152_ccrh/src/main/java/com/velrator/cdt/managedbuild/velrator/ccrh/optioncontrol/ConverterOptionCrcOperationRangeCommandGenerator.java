/*
 * Builds the single -crc converter argument from the CRC operation range option and its companion
 * settings. It finds the tool through the macro substitutor and merges the range list into one
 * string. When that string is non-empty, it reads the output address, operation method, initial
 * value and endian from the converter tool of the current configuration. The parts are joined as
 * -crc=address=range, followed by optional /method, (initial) and :endian suffixes.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionCrcOperationRangeCommandGenerator implements IOptionCommandGenerator
{
  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
  {
    StringBuilder command = new StringBuilder();

    try
    {
      IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
      IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);

      // An empty merged range produces no -crc argument at all, and the companion options are
      // never read.
      String crcOperationRangeVal = VelratorToolUtilities.mergeCommandForStringListOptions(currentConfig, option, "",
          false, false);

      if (!crcOperationRangeVal.isEmpty())
      {
        ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
            "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");

        IOption crcOutputAddressOpt = converter
            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOutputAddress");
        String crcOutputAddressVal = crcOutputAddressOpt.getStringValue().trim();

        IOption crcOperationMethodOpt = converter
            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod");
        // Method and endian come from the command string of the selected enum; an empty command
        // leaves that suffix out below.
        String crcOperationMethodVal = crcOperationMethodOpt.getEnumCommand(crcOperationMethodOpt.getSelectedEnum());

        IOption crcInitialValueOpt = converter
            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcInitialValue");
        String crcInitialValueVal = crcInitialValueOpt.getStringValue().trim();

        IOption crcEndianOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian");
        String crcEndianVal = crcEndianOpt.getEnumCommand(crcEndianOpt.getSelectedEnum());

        // Worked example: address 1000, merged range R, method command M, a blank initial value
        // and an empty endian command give -crc=1000=R/M.
        command.append("-crc");
        command.append("=").append(crcOutputAddressVal);
        command.append("=").append(crcOperationRangeVal);

        if (!crcOperationMethodVal.isEmpty())
        {
          command.append("/").append(crcOperationMethodVal);
        }

        if (!crcInitialValueVal.isEmpty())
        {
          command.append("(").append(crcInitialValueVal).append(")");
        }

        if (!crcEndianVal.isEmpty())
        {
          command.append(":").append(crcEndianVal);
        }
      }
    }
    catch (Exception e)
    {
      CCRHMBPluginUtils.logException("Error generating command of " + option + " option", e);
    }

    return command.toString();
  }
}
