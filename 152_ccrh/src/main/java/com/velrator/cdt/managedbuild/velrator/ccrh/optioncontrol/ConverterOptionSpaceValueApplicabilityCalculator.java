/*
 * Enables the space value option for non-library projects only when two things hold. The
 * converter's space option must be enabled by its own calculator, and its selected enum must be
 * the specification choice. The option is always visible and reaches the command line whenever it
 * is enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class ConverterOptionSpaceValueApplicabilityCalculator implements IOptionApplicability {

  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return true;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    boolean result = false;

    if (!CCRHUtilities.isLibraryProject(configuration)) {

      try {

        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
            "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");

        IOption spaceOpt =
                         converter
                             .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                                 + ".space");
        IOptionApplicability spaceOptApplicability = spaceOpt.getApplicabilityCalculator();

        // Calling equalsIgnoreCase on the constant means a null selected enum simply gives false.
        result =
               spaceOptApplicability.isOptionEnabled(configuration, converter, spaceOpt)
                   && "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space.specification"
                       .equalsIgnoreCase(spaceOpt.getSelectedEnum());
      }
      catch (Exception e) {

        // Any exception from the lookup or the calculator is logged and leaves result false.
        CCRHMBPluginUtils.logException("Error checking whether -fix_record_length_and_align is used or not", e);
      }
    }

    return result;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    return this.isOptionEnabled(configuration, holder, option);
  }

}
