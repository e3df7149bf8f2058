/*
 * Decides whether a TFU-related compiler option is shown, editable and emitted, based on other
 * option values in the same configuration. Visibility depends only on the toolchain version check,
 * enabling requires visibility plus the hasTFU and tfuType settings, and command-line use requires
 * enabling plus the tfuVersion setting, so each stage builds on the one before. Any BuildException
 * from an option lookup is logged and turns the answer into false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class SaveTFUApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption tfuVersion = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfuVersion");
			// A missing tfuVersion option or any other value gives false; the match ignores case,
			// so "-TFU_VERSION=V2" also counts.
			if (tfuVersion != null && "-tfu_version=v2".equalsIgnoreCase(tfuVersion.getStringValue()))
				if (isOptionEnabled(configuration, holder, option))
					return true;
			return false;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error when get value for option -tfu_version", e);
			return false;
		}
	}

	/**
	 * Only a comparison result of exactly 1 makes the option visible; every other result hides it.
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v3.05") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			IOption hasTFUOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasTFU");
			IOption tfuTypeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.tfuType");
			// Visibility is tested first, so when the option is hidden the two values are never
			// compared; both comparisons ignore case, e.g. "true" with "v2" enables it.
			if (isOptionVisible(configuration, holder, option) && "TRUE".equalsIgnoreCase(hasTFUOpt.getStringValue())
					&& "V2".equalsIgnoreCase(tfuTypeOpt.getStringValue()))
				return true;
			else
				return false;
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error when get value for options hasTFU and tfuType", e);
			return false;
		}
	}

}
