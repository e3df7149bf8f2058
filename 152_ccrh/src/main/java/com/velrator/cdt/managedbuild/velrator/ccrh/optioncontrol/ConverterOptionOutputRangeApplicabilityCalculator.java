/*
 * Gives an output range option its enabled state from the matching -form flag on the converter
 * tool, which it finds by rewriting the option's base id. The option is always visible and is
 * never put on the command line by itself. It is disabled for library projects, and also when any
 * step of the lookup throws.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Enables an output range option (outputRangeHex, outputRangeStype, outputRangeBin) of a
 * non-library project while its -form option (formHex, formStype, formBin) is checked.
 */
public class ConverterOptionOutputRangeApplicabilityCalculator implements IOptionApplicability {

  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return true;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    try {
      // Checked first, so a library project never reaches the converter lookup.
      if (CCRHUtilities.isLibraryProject(configuration)) {
        return false;
      }
      ITool converter = VelratorToolUtilities.getToolBySuperClassId(VelratorToolUtilities.getCurrentConfig(configuration),
          "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");
      // The form option's id is made from the range option's base id: a base id ending in
      // ".outputRangeHex" becomes one ending in ".formHex", which is then looked up by superclass
      // id on the converter of the current configuration.
      return converter.getOptionBySuperClassId(option.getBaseId().replace(".outputRange", ".form")).getBooleanValue();
    }
    catch (Exception e) {
      // An exception from any of the lookups is logged here, and the range option then stays
      // disabled.
      CCRHMBPluginUtils.logException("Error getting enablement of " + option + " option", e);
    }
    return false;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    // ConverterOptionFormCommandGenerator appends the range to the -form argument.
    return false;
  }
}
