/*
 * Controls a CFI-related linker option. It is visible from toolchain version v1.06 on. It is
 * enabled and emitted only when it is visible, the generate-CFI option is true, and that option's
 * own applicability calculator reports enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionCFIAddFuncApplicabilityCalculator implements
IOptionApplicability{

public boolean isOptionUsedInCommandLine(IBuildObject buildObject,
  IHoldsOptions optionHolder, IOption option) {

  // Emission mirrors enabling, so a disabled option never reaches the command line.
  return isOptionEnabled(buildObject, optionHolder, option);
}

public boolean isOptionVisible(IBuildObject buildObject,
  IHoldsOptions optionHolder, IOption option) {

	  // Any comparison result other than exactly 1 hides the option and, through isOptionEnabled,
	  // disables it.
	  return VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				buildObject, "v1.06") == 1;
	}

	public boolean isOptionEnabled(IBuildObject buildObject,
	  IHoldsOptions optionHolder, IOption option) {

	  boolean isOptionVisible = isOptionVisible(buildObject, optionHolder, option);

	  return isOptionVisible && isOptionAvailable(buildObject, optionHolder, option);
	}

	private boolean isOptionAvailable(IBuildObject buildObject,
			IHoldsOptions optionHolder, IOption option) {
		try{
			IOption opt2 = VelratorToolUtilities.getOptionById(buildObject,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.generateCFI");

			// The generate-CFI calculator is asked with this option and holder rather than with
			// opt2, and a false flag short-circuits before that call.
			if(!opt2.getBooleanValue() || !opt2.getApplicabilityCalculator().isOptionEnabled(buildObject, optionHolder, option))
				return false;
			else
				return true;
		} catch (Exception e) {
			// Any exception, including one from a failed lookup, is logged and yields false.
			CCRLMBPluginUtils.logException("", e);
      }

		return false;
	}
}
