/*
 * Enables the librarian's pipeline option only when advanced library generation is used and the
 * optimization enum is Osize, Ospeed or Odefault. Command-line use follows enablement, and the
 * option is always visible. The optimization value is read from the sibling optimization option in
 * the same holder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionOpipelineApplicabilityCalculator implements IOptionApplicability
{
  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // Command-line use mirrors enablement, so the pipeline flag appears only when the option is
    // enabled.
    return isOptionEnabled(configuration, holder, option);
  }
  
  @Override
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // Always shown; only its enablement changes.
    return true;
  }
  
  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    //Opipeline option is enabled if the following conditions are satisfied:
    //- Advanced library generation mode is used
    //- Osize, Ospeed or Odefault optimization is used
    if (CCRLApplicationCalculatorUtilities.isAdvancedLibGenUsed(configuration))
    {
      IOption optimizationOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization");
      try
      {
        String oEnumValue = optimizationOpt.getSelectedEnum();
        // Olite and any other optimization value fall through to false.
        if ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Osize".equals(oEnumValue)
            || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Ospeed".equals(oEnumValue)
            || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Odefault".equals(oEnumValue))
        {
          return true;
        }
      }
      catch (BuildException e)
      {
        // Logs and falls through to false, keeping the option disabled.
        CCRLMBPluginUtils.logException("Cannot get value of" + optimizationOpt + "option", e);
      }
    }
    
    return false;
  }
}
