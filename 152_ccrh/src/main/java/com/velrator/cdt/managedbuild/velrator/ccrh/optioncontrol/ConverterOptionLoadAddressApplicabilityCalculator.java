/*
 * Decides whether a converter load-address option is shown and usable. It is visible only when the
 * toolchain version check against "v2.00" returns 1. It is enabled only when it is also visible
 * and the matching form option on the converter tool is checked: the hex form for the hex load
 * address and the S-type form for the S-type one. It never places its own text on the command
 * line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class ConverterOptionLoadAddressApplicabilityCalculator implements IOptionApplicability {

  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    // Only a result of exactly 1 makes the option visible; any other value hides it.
    if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1) {
      return true;
    }

    return false;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    if (this.isOptionVisible(configuration, holder, option)
        && this.isFormOptChecked(configuration, option)) {

      return true;
    }

    return false;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return false;
  }

  /**
   * Maps the load-address option's base id to a form option id and looks that option up on the
   * converter tool, found by superclass id. It returns the form option's boolean value. An unknown
   * base id or a missing form option gives false, and so does a BuildException, which is logged.
   */
  private boolean isFormOptChecked(IBuildObject configuration, IOption loadAddressOpt) {

    boolean result = false;
    IOption formOpt = null;
    IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
    ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
        "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");

    if ("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.loadAddressHex"
        .equalsIgnoreCase(loadAddressOpt.getBaseId())) {

      formOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
          + ".formHex");
    }
    else if ("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.loadAddressStype"
        .equalsIgnoreCase(loadAddressOpt.getBaseId())) {

      formOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
          + ".formStype");
    }

    if (formOpt != null) {

      try {
        result = formOpt.getBooleanValue();
      }
      catch (BuildException e) {
        CCRHMBPluginUtils.logException("Error getting value of " + formOpt + " option", e);
      }
    }

    return result;
  }
}
