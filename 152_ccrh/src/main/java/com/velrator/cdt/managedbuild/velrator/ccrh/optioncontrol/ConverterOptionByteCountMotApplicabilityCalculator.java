/*
 * Governs the "add 1 byte for count data" sub-option of -form=stype. It is visible from v1.07 and
 * is enabled, and so used on the command line, only in non-library projects whose converter has
 * -form=stype checked.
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

/**
 * Sub-option of -form=stype "Add 1 byte for count data",
 * is enabled only when -form=stype is checked
 * 
 */
public class ConverterOptionByteCountMotApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Command-line use follows enablement, so the sub-option is never emitted while
		// -form=stype is off.
		return isOptionEnabled(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// v1.07 or later
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07")
				== 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Library Project: always disabled.
			if (CCRHUtilities.isLibraryProject(configuration)) {
				return false;
			}
			// v1.07 or later, like visibility
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07")
					== 1) {
				// The converter is looked up in the current configuration rather than in the
				// passed build object.
				IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
				ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");
				// Reference option "-form=stype" is checked
				IOption formStypeOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype");
				// A missing converter or -form=stype option throws, which the catch turns into
				// disabled.
				return formStypeOpt.getBooleanValue();
			}
			return false;
		}
		catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting enablement of " + option + " option", e);
			return false;
		}
	}
}
