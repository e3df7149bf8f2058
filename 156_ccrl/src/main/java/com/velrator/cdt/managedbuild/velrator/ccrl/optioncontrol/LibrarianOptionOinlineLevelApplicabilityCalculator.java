/*
 * Enables the librarian's inline-level option when advanced library generation is used and the
 * optimization enum is Osize, Ospeed, Odefault or Olite. This is the only one of these calculators
 * that accepts Olite. Command-line use mirrors enablement, and the option is always visible. The
 * value of this inline-level option is read in turn by the inline-size calculator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionOinlineLevelApplicabilityCalculator implements IOptionApplicability
{
  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    if (CCRLApplicationCalculatorUtilities.isAdvancedLibGenUsed(configuration))
    {
      IOption optimizationOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization");
      try
      {
        String optimizationVal = optimizationOpt.getSelectedEnum();
        // Any other optimization value, or a missing selection, falls through to false.
        if(    "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Osize".equals(optimizationVal)
            || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Ospeed".equals(optimizationVal)
            || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Odefault".equals(optimizationVal)
            || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Olite".equals(optimizationVal))
        {
          return true;
        }
      }
      catch (BuildException e)
      {
        // A failed read leaves the option disabled and off the command line.
        CCRLMBPluginUtils.logException("Error when checking value of" + optimizationOpt + "option", e);
      }
    }

    return false;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // Command-line use mirrors enablement, so the level flag appears only when the option is
    // enabled.
    return isOptionEnabled(configuration, holder, option);
  }

  @Override
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // Always shown; only its enablement changes.
    return true;
  }

}
