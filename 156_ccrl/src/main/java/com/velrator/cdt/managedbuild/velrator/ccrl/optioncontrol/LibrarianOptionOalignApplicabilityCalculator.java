/*
 * Decides whether the librarian's Oalign option is enabled, and the same answer decides whether it
 * reaches the command line; the option is always visible. Enablement needs three things: advanced
 * library generation, an Osize, Ospeed or Odefault optimization value, and all three stuff options
 * (bss, data, const) unchecked. The optimization and stuff options are read as siblings from the
 * same holder by super-class ID.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionOalignApplicabilityCalculator implements IOptionApplicability
{
  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // Command-line use mirrors enablement, so a disabled Oalign never reaches the command.
    return isOptionEnabled(configuration, holder, option);
  }

  @Override
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // Always shown; the option is greyed out through isOptionEnabled rather than hidden.
    return true;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    //The Oalign option is enabled only when:
    // - Advanced mode is used
    // - Osize, Ospeed or Odefault is used
    // - and the stuff bss, data and const options are unchecked
    if (CCRLApplicationCalculatorUtilities.isAdvancedLibGenUsed(configuration))
    {
      IOption optimizationOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization");
      IOption stuffBssOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.bss");
      IOption stuffDataOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.data");
      IOption stuffConstOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.const");
      try
      {
        String oEnumValue = optimizationOpt.getSelectedEnum();
        // A single checked stuff option is enough to disable Oalign; for example, Ospeed with
        // stuff.data checked gives false.
        boolean isStuffOptionsChecked = stuffBssOpt.getBooleanValue() || stuffDataOpt.getBooleanValue() || stuffConstOpt.getBooleanValue();
        if ((     "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Osize".equals(oEnumValue)
               || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Ospeed".equals(oEnumValue)
               || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Odefault".equals(oEnumValue))
            && !isStuffOptionsChecked)
        {
          return true;
        }
      }
      catch (BuildException e)
      {
        CCRLMBPluginUtils.logException("Cannot get value of" + optimizationOpt + "option", e);
        // If any value cannot be read, the option is treated as disabled.
        return false;
      }
      
    }
    
    // Reached outside advanced mode, for optimization values such as Olite, or when a stuff option
    // is checked.
    return false;
  }
}
