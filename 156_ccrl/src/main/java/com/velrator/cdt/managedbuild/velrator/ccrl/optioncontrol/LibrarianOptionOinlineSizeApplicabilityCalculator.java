/*
 * Enables the librarian's inline-size option only under advanced library generation, and only for
 * two combinations of optimization and inline level. The first is Osize, Ospeed or Odefault with
 * level 2; the second is Ospeed with level "depending". Both the optimization and inline-level
 * values are read from sibling options in the same holder. Command-line use mirrors enablement,
 * and the option is always visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionOinlineSizeApplicabilityCalculator implements IOptionApplicability
{
  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    //User is only allowed to use Oinline_size option when:
    // - Library generation mode is 'advanced'
    // - Osize, Ospeed or Odefault is used with Oinline_level 2
    // - or Ospeed is used with Oinline_level depending
    if (CCRLApplicationCalculatorUtilities.isAdvancedLibGenUsed(configuration))
    {
      try
      {
        IOption optimizationOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization");
        String optimizationVal = optimizationOpt.getSelectedEnum();
        boolean isSizeSpeedDefaultOptimizeUsed =    "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Osize".equals(optimizationVal)
                                                 || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Ospeed".equals(optimizationVal) 
                                                 || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Odefault".equals(optimizationVal);
        // Ospeed sets both flags, so it is the only optimization value that accepts the
        // "depending" level as well as level 2.
        boolean isSpeedOptimizeUsed = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Ospeed".equals(optimizationVal);
        
        // The inline level is read whatever the optimization value, so a failure reading it also
        // ends in false.
        IOption librarianOinlineLevel = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oinlineLevel");
        String oinlineLevelEnum = librarianOinlineLevel.getSelectedEnum();
        
        // The level IDs are compared ignoring case. Worked cases: Odefault with level 2 gives
        // true, Odefault with "depending" gives false, and Ospeed with "depending" gives true.
        if((isSizeSpeedDefaultOptimizeUsed && oinlineLevelEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oinlineLevel.2"))
            || (isSpeedOptimizeUsed && oinlineLevelEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oinlineLevel.depending")))
        {
          return true;
        }
      }
      catch(BuildException e)
      {
        // Logs and falls through to false, so the option is disabled.
        CCRLMBPluginUtils.logException("Error when checking enablement of" + option + "option", e);
      }
    }
    
    return false;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // Command-line use mirrors enablement, so the size value is passed only when the option is
    // enabled.
    return isOptionEnabled(configuration, holder, option);
  }

  @Override
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    return true;
  }
}
