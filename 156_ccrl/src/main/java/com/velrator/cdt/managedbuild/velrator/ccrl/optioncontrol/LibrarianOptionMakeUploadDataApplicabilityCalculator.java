/*
 * Narrows the inherited Win32-only hidden-option rule. The make-upload-data option reaches the
 * command line only when the parent calculator allows it and library generation is in use.
 * Visibility and enablement are not overridden here.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class LibrarianOptionMakeUploadDataApplicabilityCalculator extends Win32OnlyHiddenOptionApplicabilityCalculator
{
  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    // The parent check runs first, and the && skips the library-generation check when it already
    // fails.
    if(super.isOptionUsedInCommandLine(configuration, holder, option)
        && CCRLApplicationCalculatorUtilities.isLibGenUsed(configuration))
    {
      return true;
    }

    return false;
  }
}
