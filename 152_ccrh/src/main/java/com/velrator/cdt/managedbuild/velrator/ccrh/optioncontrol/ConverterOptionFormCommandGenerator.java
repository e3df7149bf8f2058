/*
 * Builds the converter's output-format argument for a checked form option. The option's base id
 * picks a file extension, the id of a companion output-range option and, for hex and S-type only,
 * the id of a load-address option. The current configuration's trimmed artifact name plus that
 * extension gives the output file. The companion values are appended after "=" only when their
 * options are enabled and non-blank, with the load address placed behind a "/". Any exception is
 * logged and the method returns an empty string, so a failure drops the argument rather than
 * stopping the build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionFormCommandGenerator implements IOptionCommandGenerator {

  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

    String command = "";

    try {

      // An unchecked option returns "" without reading the configuration at all.
      if (option.getBooleanValue()) {

        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
        String outputName = currentConfig.getArtifactName().trim();

        String outputExtension = "";
        String loadAddressId = "";
        String outputRangeId = "";


        if ("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex"
            .equalsIgnoreCase(option.getBaseId())) {

          outputExtension = "hex";
          loadAddressId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
              + ".loadAddressHex";
          outputRangeId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
              + ".outputRangeHex";
        }
        else if ("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype"
            .equalsIgnoreCase(option.getBaseId())) {

          outputExtension = "mot";
          loadAddressId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
              + ".loadAddressStype";
          outputRangeId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
              + ".outputRangeStype";
        }
        else if ("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formBin"
            .equalsIgnoreCase(option.getBaseId())) {

          // The bin form sets no load-address id, so loadAddressId stays "" and getOptionValue
          // returns "" for it.
          outputExtension = "bin";
          outputRangeId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
              + ".outputRangeBin";
        }

        // An unrecognised base id leaves the extension empty, so neither the command nor its
        // companion values are produced.
        if (!outputExtension.isEmpty()) {

          command = option.getCommand() + VelratorToolUtilities.doubleQuotePath(outputName + "."
              + outputExtension);
        }

        if (!command.isEmpty()) {

          String outputRangeVal = getOptionValue(currentConfig, outputRangeId);
          String loadAddressVal = getOptionValue(currentConfig, loadAddressId);
          // Example: range "r" with address "A" gives "=r/A", an address alone gives "=/A", and
          // with neither set no "=" is added.
          loadAddressVal = !loadAddressVal.isEmpty() ? "/" + loadAddressVal : loadAddressVal;

          String tmpStr = outputRangeVal + loadAddressVal;

          command = !tmpStr.isEmpty() ? command + "=" + tmpStr : command;
        }
      }
    }
    catch (Exception e) {

      CCRHMBPluginUtils.logException("Error generating command of -form option", e);
    }

    return command;
  }

  /**
   * Returns the trimmed string value of the option with the given id. It returns "" when the id is
   * empty, the option is not found, the option's applicability calculator reports it disabled, or
   * reading the value throws. An option without a calculator is read unconditionally.
   */
  private String getOptionValue(IConfiguration currentConfig, String optionId) {

    String optVal = "";

    if (!optionId.isEmpty()) {

      IOption option = VelratorToolUtilities.getOptionById(currentConfig, optionId);

      if (option != null) {

        if (option.getApplicabilityCalculator() != null) {

          if (!option.getApplicabilityCalculator().isOptionEnabled(currentConfig,
              option.getOptionHolder(), option)) {

            return "";
          }
        }

        try {
          optVal = option.getStringValue().trim();
        }
        catch (BuildException e) {
          CCRHMBPluginUtils.logException("Error getting value of " + option + " option", e);
        }
      }
    }

    return optVal;
  }

}
