/*
 * Holds the options of one configuration or resource configuration. Extraction turns each option
 * that has a value into a typed build setting, keyed by the option's base id, for the upgrader
 * parsers to map later. Along the way, security ID and option byte values are also copied into
 * additionalSettings. CPU series options are dropped before any of this.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderMBOptionsData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.jdt.annotation.NonNull;

/**
 * One constructor wraps a whole configuration and the other a per-resource configuration;
 * extraction is the same for both.
 */
public class CcrlLlvmRL78MBOptionsData extends LlvmUpgraderMBOptionsData {

  public CcrlLlvmRL78MBOptionsData(@NonNull final IConfiguration mbConfig) {
    super(mbConfig);
  }

  public CcrlLlvmRL78MBOptionsData(@NonNull final IResourceConfiguration rConfig) {
    super(rConfig);
  }

  @Override
  protected List<IPGBuildSetting<?>> extractSettingsFromOptions(final IOption[] allSetOptions,
      final List<IPGBuildSetting<?>> extractedSettings) throws BuildException {

    for (IOption option : allSetOptions) {
      // CPU series options are not converted
      if (option.getId().contains("CPUSeries")){
        continue;
      }
      if(option.getId().contains("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityID")) {
        // The value is cast to String. The option is still converted below, so it ends up both
        // here and in the settings list.
        additionalSettings.put("securityID", (String)option.getValue());
      }
      
      if(option.getId().contains("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByteValue")) {
        additionalSettings.put("optionBytes", (String)option.getValue());
      }

      // Options with a null value produce no setting, but they may already have been recorded
      // above.
      if (null != option.getValue()) {

        int optionValueType = option.getValueType();

        // Types not listed in this switch are dropped without notice.
        switch (optionValueType) {
        case IOption.BOOLEAN:
          // For example, a boolean option whose base id is x.opt and whose value is true becomes
          // MbsBooleanPGBuildSetting(x.opt, TRUE).
          extractedSettings.add(new MbsBooleanPGBuildSetting(option.getBaseId(), Boolean.valueOf(option.getBooleanValue())));
          break;
        case IOption.ENUMERATED:
          // The selected enum entry is stored, not its display name.
          extractedSettings.add(new MbsStringPGBuildSetting(option.getBaseId(), option.getSelectedEnum()));
          break;
        case IOption.STRING:
          extractedSettings.add(new MbsStringPGBuildSetting(option.getBaseId(), option.getStringValue()));
          break;
        case IOption.STRING_LIST:
          extractedSettings.add(new MbsStringListPGBuildSetting(option.getBaseId(), option.getStringListValue(), true));
          break;
        case IOption.INCLUDE_PATH:
        case IOption.PREPROCESSOR_SYMBOLS:
        case IOption.OBJECTS:
        case IOption.LIBRARIES:
        case IOption.LIBRARY_PATHS:
        case IOption.LIBRARY_FILES:
        case IOption.UNDEF_INCLUDE_PATH:
        case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
        case IOption.UNDEF_INCLUDE_FILES:
        case IOption.UNDEF_LIBRARY_PATHS:
        case IOption.UNDEF_LIBRARY_FILES:
        case IOption.UNDEF_MACRO_FILES:
          // cast to String array before returning
          ArrayList<String> val = (ArrayList<String>) option.getValue();
          extractedSettings.add(new MbsStringListPGBuildSetting(option.getBaseId(), val.toArray(new String[val.size()]), true));
          break;
        default:
          break;
        }
      }
    }
    // The list passed in is returned with the new settings appended.
    return extractedSettings;
  }

}
