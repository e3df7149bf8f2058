/*
 * Enables a converter option and puts it on the command line only while the space option is itself
 * enabled and has its specification entry selected; the option is always visible. Both checks go
 * through isOptionValid, which relies on the space option's applicability calculator rather than
 * repeating its rules.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option will be enabled only when the -space option is enabled and its value
 * is Specification.
 */
public class ConverterOptionSpaceValueApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}
	
	private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		IOption spaceOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space");
		try {
			// The selected enum id is compared to the specification id ignoring case; any other
			// entry, or a missing calculator, yields false.
			String spaceValue = spaceOpt.getSelectedEnum();
			IOptionApplicability optApplicability = spaceOpt.getApplicabilityCalculator();
			if (optApplicability != null && optApplicability.isOptionEnabled(configuration, holder, spaceOpt)
					&& "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space.specification".equalsIgnoreCase(spaceValue)) {
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting value of" + spaceOpt + "option", e);
		}
		return false;
	}
	
}
