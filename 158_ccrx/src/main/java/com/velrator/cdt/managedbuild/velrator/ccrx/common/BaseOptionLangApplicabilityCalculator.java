/*
 * Lets the per-file C and C++ language options be enabled only when they fit the file's type. For
 * a resource configuration, the last segment of its path is passed to isCppSource. The C option is
 * enabled only when that returns false, and the C++ option only when it returns true. Options at
 * the configuration level, and any other option, stay enabled. All options are always visible and
 * used on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

public class BaseOptionLangApplicabilityCalculator implements IOptionApplicability {

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return true;
  }

  @Override
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    return true;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    // Only per-resource configurations have a file path to test, so options at the configuration
    // level skip straight to enabled.
    if (configuration instanceof IResourceConfiguration) {
      if (option.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC")) {
        return !CCRXApplicationCalculatorUtilities
            .isCppSource(((IResourceConfiguration) configuration).getPath().lastSegment());
      } else if (option.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp")) {
        return CCRXApplicationCalculatorUtilities
            .isCppSource(((IResourceConfiguration) configuration).getPath().lastSegment());
      }
    }
    // Reached for configurations that aren't per-resource, and for option IDs other than the two
    // language options.
    return true;
  }

}
